/*
 * Checks Passport.init with a UserCache, how the current user is read and replaced, and which
 * replacements reach listeners. cache(...) gives init a fixed user to load and records every save
 * in saved, so a test can see what was persisted. listen() together with the base's broadcasts and
 * events lists captures change notices. The main looper is idled before those lists are checked,
 * because the assertions hold only after queued work has run.
 */
package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.iqiyi.passportsdk.external.UserCache;
import com.iqiyi.passportsdk.iface.IPassportApi;
import com.iqiyi.passportsdk.internal.UserManager;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;

/** Setting the SDK up, the current user state and its change notices. */
public class PassportSetupTest extends HostTestBase {
    /**
     * Every UserInfo handed to the cache's save, in call order. The last entry is the most recent
     * one persisted.
     */
    private final List<UserInfo> saved = new ArrayList<>();

    @Test
    public void initLoadsTheCachedUserAndRegistersTheApi() {
        final UserInfo cached = new UserInfo();
        cached.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        cached.setLoginResponse(new UserInfo.LoginResponse());
        // The cached user is marked LOGIN and has a LoginResponse, so after init alone isLogin is
        // true and getCurrentUser is that exact object.
        Passport.init(app, config().setCache(cache(cached)).build());

        assertTrue(Passport.isInit());
        assertTrue(Passport.isMainProcess());
        assertNotNull(Passport.getPassportApi());
        assertSame(cached, Passport.getCurrentUser());
        assertTrue(Passport.isLogin());
        // getter and server are the base's own instances, and init is expected to keep those same
        // references.
        assertSame(getter, Passport.getter());
        assertSame(server, Passport.getHttpProxy());
        // An HTTP API interface is unknown until addHttpApi registers it, while init has already
        // registered IPassportApi.
        assertNull(Passport.getHttpApi(Runnable.class));
        Passport.addHttpApi(Runnable.class);
        assertNotNull(Passport.getHttpApi(Runnable.class));
        assertNotNull(Passport.getHttpApi(IPassportApi.class));
    }

    @Test
    public void changingTheLoggedInUserNotifiesAndNullResets() {
        // The cached user here is empty, so the LOGIN state comes from login().
        Passport.init(app, config().setCache(cache(new UserInfo())).build());
        login();
        listen();
        // cloneUserInfo returns a separate copy: renaming it leaves the previous user unchanged,
        // as the EXTRA_LAST_USER name shows.
        UserInfo renamed = Passport.cloneUserInfo();
        renamed.getLoginResponse().uname = "Grace";
        Passport.setCurrentUser(renamed);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // One replacement yields one broadcast that carries the new and the previous user as
        // parcelable extras, one listener call, and a save of the exact object passed in.
        assertEquals(1, broadcasts.size());
        UserInfo newUser = broadcasts.get(0).getParcelableExtra(UserManager.EXTRA_NEW_USER);
        UserInfo lastUser = broadcasts.get(0).getParcelableExtra(UserManager.EXTRA_LAST_USER);
        assertEquals("Grace", newUser.getLoginResponse().uname);
        assertEquals("Ada", lastUser.getLoginResponse().uname);
        assertEquals("[onLoginUserInfoChanged]", events.toString());
        assertSame(renamed, saved.get(saved.size() - 1));

        // Passing null resets to a logged-out user with no LoginResponse rather than leaving the
        // current user null. The reset is broadcast, but onLoginUserInfoChanged is not called
        // again.
        Passport.setCurrentUser(null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Passport.isLogin());
        assertNull(Passport.getCurrentUser().getLoginResponse());
        assertEquals(2, broadcasts.size());
        assertEquals("[onLoginUserInfoChanged]", events.toString());
    }

    @Test
    public void onlyACoreFieldChangeIsBroadcast() {
        login();
        listen();
        UserInfo sameCore = Passport.cloneUserInfo();
        sameCore.getLoginResponse().city = "Hangzhou";
        sameCore.getLoginResponse().vip.level = "7";
        // Changing only city and vip.level still replaces the user, but it yields no broadcast.
        // The later vip.status change yields exactly one.
        Passport.setCurrentUser(sameCore);
        UserInfo newVip = Passport.cloneUserInfo();
        newVip.getLoginResponse().vip.status = "3";
        Passport.setCurrentUser(newVip);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, broadcasts.size());
        assertSame(newVip, Passport.getCurrentUser());
    }

    /**
     * load always returns the given user, and save only records the user into saved.
     */
    private UserCache cache(final UserInfo user) {
        return new UserCache() {
            @Override
            public UserInfo load() {
                return user;
            }

            @Override
            public void save(UserInfo user) {
                saved.add(user);
            }
        };
    }
}
