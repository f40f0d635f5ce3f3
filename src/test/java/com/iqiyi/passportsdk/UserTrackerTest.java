/*
 * Checks that a user change reaches both an in-process UserTracker and a callback registered
 * through UserTrackerService's binder, and that PsdkContentProvider.getUserInfo rebuilds the
 * logged-in user. Both listeners record into changes. Both are shut down before the logout, so
 * exactly two entries show that each saw the login and neither saw the logout.
 */
package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.iqiyi.passportsdk.internal.ipc.IUserTracker;
import com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.internal.ipc.UserTrackerService;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/** User-change tracking and the cross-process user read. */
public class UserTrackerTest extends HostTestBase {
    /**
     * Entries from both listeners, prefixed "module" or "service" to tell them apart.
     */
    private final List<String> changes = new ArrayList<>();

    @Test
    public void moduleTrackerAndServiceCallbackSeeEachChange() throws Exception {
        PassportModule.get();
        org.qiyi.video.module.event.passport.UserTracker tracker = new org.qiyi.video.module.event.passport.UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
                changes.add("module " + newUser.getUserStatus() + " " + lastUser.getUserStatus());
            }
        };
        ServiceController<UserTrackerService> service = Robolectric.buildService(UserTrackerService.class).create();
        // onBind is called directly and the result is wrapped with Stub.asInterface. In the same
        // process this returns the local Stub, so the callback is invoked without real IPC.
        IUserTracker binder = IUserTracker.Stub.asInterface(service.get().onBind(new Intent()));
        binder.startTracking(new IUserTrackerCb.Stub() {
            @Override
            public void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
                changes.add("service " + newUser.getLoginResponse().uname);
            }
        });

        login();
        // The main looper is idled so the queued change notices reach both listeners before they
        // are shut down.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The tracker is stopped and the service destroyed before logout, so the logout must add
        // nothing to changes.
        tracker.stopTracking();
        service.destroy();
        Passport.logout(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, changes.size());
        assertTrue(changes.contains("module LOGIN LOGOUT"));
        assertTrue(changes.contains("service Ada"));
    }

    @Test
    public void providerGivesTheLoggedInUser() {
        // The provider's user keeps the login state, uid, name, cookie, phone, VIP status and
        // surplus, and the account email.
        login(loginReply("1001", "Ada", "13800000000", "1,1,30,1"));
        UserInfo user = PsdkContentProvider.getUserInfo();
        assertEquals(UserInfo.USER_STATUS.LOGIN, user.getUserStatus());
        assertEquals("1001", user.getLoginResponse().getUserId());
        assertEquals("Ada", user.getLoginResponse().uname);
        assertEquals("cookie-1001", user.getLoginResponse().cookie_qencry);
        assertEquals("13800000000", user.getLoginResponse().phone);
        assertEquals("1", user.getLoginResponse().vip.status);
        assertEquals("30", user.getLoginResponse().vip.surplus);
        assertEquals("ada@example.org", user.getUserAccount());

        // A second login with an empty second field and surplus 12 changes the provider's answer,
        // so each call reflects the latest login.
        login(loginReply("1001", "Ada", "13800000000", "1,,12,1"));
        assertEquals("12", PsdkContentProvider.getUserInfo().getLoginResponse().vip.surplus);
    }
}
