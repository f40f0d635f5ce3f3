/*
 * A base for Robolectric tests that start the SDK the way a host app does. Before each test it
 * creates a fresh proxy and re-runs Passport.init with the host getter, proxy, base core and
 * client(). It also clears the registered PassportCallback and resets LoginFlow, so no state
 * carries from one test to the next. Subclasses queue replies on server, trigger SDK calls, and
 * then inspect the recorded requests through param(), along with events and broadcasts.
 */
package com.iqiyi.passportsdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.passportsdk.external.empty.EmptyImplClient;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.internal.UserManager;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.qiyi.android.passport.HostBaseCore;
import org.qiyi.android.passport.HostConstantsGetter;
import org.qiyi.android.passport.HostHttpProxy;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the SDK as a host app does, with the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    /**
     * One getter is shared by every test, while app and server are replaced before each one.
     */
    protected static final HostConstantsGetter getter = new HostConstantsGetter();
    protected Application app;
    protected HostHttpProxy server;
    /** What the callbacks of request() and recordCallbacks() saw, in order. */
    protected final List<String> events = new ArrayList<>();
    /**
     * The user-changed intents received since listen(), in arrival order.
     */
    protected final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        server = new HostHttpProxy();
        // Init runs again for every test so the SDK uses this test's new proxy.
        Passport.init(app, config().build());
        // Drops a callback a previous test registered, so events only sees this test's callbacks.
        Passport.setCallback(null);
        LoginFlow.get().resetLoginState();
    }

    /**
     * Subclasses override this to change one part of the configuration and keep the rest.
     */
    protected PassportConfig.Builder config() {
        return new PassportConfig.Builder().setGetter(getter).setHttpProxy(server)
                .setBaseCore(new HostBaseCore(app)).setClient(client());
    }

    protected IClient client() {
        return new EmptyImplClient();
    }

    /** A success reply of the login endpoints, VIP fields as given ("type,status,surplus,v_type"). */
    protected static String loginReply(String uid, String name, String phone, String vip) {
        // The -1 limit keeps trailing empty fields, so "1,,," still gives four entries; without
        // it, v[3] would be out of range.
        String[] v = vip.split(",", -1);
        // The authcookie is "cookie-" plus the uid, which is why tests expect cookie-1001 after
        // login().
        return "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"authcookie\":\"cookie-" + uid + "\",\"userinfo\":{"
                + "\"uid\":\"" + uid + "\",\"nickname\":\"" + name + "\",\"phone\":\"" + phone + "\"},"
                + "\"qiyi_vip_info\":{\"type\":\"" + v[0] + "\",\"status\":\"" + v[1] + "\",\"surplus\":\"" + v[2]
                + "\",\"vipType\":\"" + v[3] + "\",\"deadline\":{\"date\":\"2027-01-01\"}}}}";
    }

    /** Logs user 1001 (Ada) in by password. */
    protected void login() {
        login(loginReply("1001", "Ada", "13800000000", "1,1,30,1"));
    }

    protected void login(String reply) {
        server.reply("mobile_login.action", reply);
        // The callback is null, so tests read the outcome from Passport state and the recorded
        // request.
        Passport.loginByPassword("86", "ada@example.org", "pass-1234", null);
    }

    protected RequestCallback request() {
        return new RequestCallback() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // Failures are recorded as "failed <code> <msg>" so one string holds both values.
                events.add("failed " + errorCode + " " + errorMsg);
            }

            @Override
            public void onNetworkError() {
                events.add("network");
            }
        };
    }

    /** Records each user-changed broadcast in broadcasts, and the callbacks in events. */
    protected void listen() {
        // A local broadcast receiver, registered on the test application, for the
        // current-user-changed action only.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(UserManager.ACTION_CURRENT_USER_CHANGED));
        // listen() also records callbacks, so events and broadcasts can be compared within one
        // test.
        recordCallbacks();
    }

    protected void recordCallbacks() {
        // This replaces any callback already set, including the null set in startHost.
        Passport.setCallback(new PassportCallback() {
            @Override
            public void onLogin() {
                events.add("onLogin");
            }

            @Override
            public void onLogout() {
                events.add("onLogout");
            }

            @Override
            public void onLoginUserInfoChanged() {
                events.add("onLoginUserInfoChanged");
            }
        });
    }

    /** A parameter of a request: from its POST pairs, else from its URL. */
    protected static String param(HttpRequest<?> request, String name) {
        // POST pairs are checked first; the URL query is read only when no pair has the name.
        if (request.getNameValuePairs() != null) {
            for (NameValuePair pair : request.getNameValuePairs()) {
                if (pair.getName().equals(name)) {
                    return pair.getValue();
                }
            }
        }
        // Returns null when the parameter is in neither place.
        return Uri.parse(request.getUrl()).getQueryParameter(name);
    }

    public static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Rewinds to the start so the creator reads what was just written; without this,
            // reading would begin at the end of the data.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
