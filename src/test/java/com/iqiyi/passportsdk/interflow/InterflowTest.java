/*
 * Drives the interflow client SDK against an in-process Binder service, with Robolectric standing
 * in for service binding and the package manager, and the stub server from HostTestBase answering
 * HTTP actions by name. The @Before step creates an InterflowService and routes binds of the
 * service intent to its binder. It then installs a caller package with a signature, maps the
 * test's own uid to that package and authorizes the package's computed signature, so each test
 * starts with an authorized caller. Callback helpers append to the shared events list, whose order
 * the assertions check. Replies reach the callbacks only after the main looper is idled.
 */
package com.iqiyi.passportsdk.interflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.iqiyi.passportsdk.HostTestBase;
import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiLoginInfoCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiUserInfoCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.core.InterflowService;
import com.iqiyi.passportsdk.interflow.core.LoginUISession;
import com.iqiyi.passportsdk.interflow.safe.DataEncryptor;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The interflow client, its Binder service, token login and the caller list. */
public class InterflowTest extends HostTestBase {
    /**
     * Package that plays the calling app: it is installed, owns the test uid, is authorized in
     * setup and is named in the session extras.
     */
    private static final String CALLER = "com.example.game";

    @Before
    public void bindTheServiceForACaller() {
        // Action, package and class must match what the SDK binds to, or the shadow bind would not
        // resolve to the service created below.
        Intent intent = new Intent(InterflowConstants.ACTION_INTERFLOW_SERVICE);
        intent.setPackage(InterflowConstants.QIYI_PACKAGE_NAME);
        intent.setClassName(InterflowConstants.QIYI_PACKAGE_NAME, InterflowConstants.CLASSNAME_INTERFLOW_SERVICE);
        // As on a device, unbinding does not report a disconnection.
        Shadows.shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Built through Robolectric so onCreate runs before onBind hands out the binder that every
        // matching bind receives.
        InterflowService service = Robolectric.buildService(InterflowService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(InterflowConstants.QIYI_PACKAGE_NAME, InterflowConstants.CLASSNAME_INTERFLOW_SERVICE),
                service.onBind(intent));

        PackageInfo caller = new PackageInfo();
        caller.packageName = CALLER;
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = CALLER;
        // The signature content only has to stay fixed, because the authorized entry below is
        // computed from it by getPackageSign, so the two always agree.
        caller.signatures = new Signature[]{new Signature("30820122300d06")};
        Shadows.shadowOf(app.getPackageManager()).installPackage(caller);
        // Client and service share one process here, so mapping the own uid to CALLER makes a
        // lookup of the calling uid's packages yield CALLER.
        Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), CALLER);
        // The refusal test later overwrites this entry for the same package with a different sign.
        SignChecker.addAuthorizedCaller(CALLER, SignChecker.getPackageSign(app, CALLER));
    }

    @Test
    public void anAuthorizedCallerGetsTheLoggedInNameAndAToken() {
        login();
        // One stubbed reply serves both token requests below, so each receives opt-1.
        server.reply("generate_opt.action", "{\"code\":\"A00000\",\"data\":{\"opt_key\":\"opt-1\",\"expire\":\"300\"}}");
        // None of these requests is answered yet; results are delivered once the main looper is
        // idled.
        InterflowSdk.getIqiyiLoginInfo(loginInfo());
        InterflowSdk.getIqiyiUserInfo(userInfo());
        // Two token requests and a sign request wait at once; each gets its own answer.
        InterflowSdk.getInterflowToken(token());
        InterflowSdk.getInterflowToken(token());
        InterflowSdk.gameRegisterSign(new GameRegisterSignCallback() {
            @Override
            public void onSuccess() {
                events.add("sign ok");
            }

            @Override
            public void onFail(String msg) {
                events.add("sign " + msg);
            }
        });
        // Without idling the looper, no callback would have run and events would be empty.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The callbacks arrive in the order the requests were made.
        assertEquals("[login true Ada, user Ada, token opt-1, token opt-1, sign ok]", events.toString());
        // The token request carries the logged-in user's authcookie, which login() sets to
        // cookie-1001.
        assertEquals("cookie-1001", param(server.last("generate_opt.action"), "authcookie"));

        // From Android 8 an app in the background may not start the service; the bind still serves.
        Passport.initForPlayerSDK(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        });
        InterflowSdk.getIqiyiUserInfo(userInfo());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only the newest event is checked, since the earlier five are still in the list.
        assertEquals("user Ada", events.get(events.size() - 1));
    }

    @Test
    public void anUnlistedCallerOrPackageIsRefused() {
        login();
        // The sign no longer matches the caller's computed one, so both requests fail and no token
        // request reaches the server.
        SignChecker.addAuthorizedCaller(CALLER, "another-sign");
        InterflowSdk.getIqiyiLoginInfo(loginInfo());
        InterflowSdk.getInterflowToken(token());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[login fail, token fail]", events.toString());
        assertEquals(0, server.count("generate_opt.action"));

        // Here the support check is false and the login activity launch is skipped, so no activity
        // is started.
        assertFalse(InterflowSdk.isIqiyiSupport(app));
        InterflowSdk.startIqiyiLoginActivity(app, 5L);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginSessionTakesTheInterflowExtras() {
        Intent intent = new Intent();
        intent.putExtra(InterflowConstants.EXTRA_INTERFLOW_VERSION, InterflowSdk.VERSION);
        intent.putExtra(InterflowConstants.EXTRA_INTERFLOW_PACKAGE, CALLER);
        // All three extras are needed: version and package alone give false; adding request id 42
        // gives true and stores the package and key.
        assertFalse(LoginUISession.getInstance().hasAndSetInterflowExtra(intent));
        intent.putExtra(InterflowConstants.EXTRA_INTERFLOW_REQUEST_ID, 42L);
        assertTrue(LoginUISession.getInstance().hasAndSetInterflowExtra(intent));
        assertEquals(CALLER, LoginUISession.getInstance().packageName);
        assertEquals(42L, LoginUISession.getInstance().requestKey);

        // Uses the stored session: it starts an activity in the caller's package whose token is
        // encrypted with request key 42, so decrypting with 42 gives back opt-2.
        InterflowSdk.sendInterflowToken("opt-2");
        Intent sent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CALLER, sent.getComponent().getPackageName());
        InterflowObj obj = sent.getParcelableExtra(InterflowConstants.EXTRA_INTERFLOW_OBJ);
        assertEquals("opt-2", DataEncryptor.decrypt(obj.interflowToken, 42L));
        // An intent without the extras gives false.
        assertFalse(LoginUISession.getInstance().hasAndSetInterflowExtra(new Intent()));
    }

    @Test
    public void optLoginAndTheAuthorizedList() {
        server.reply("opt_login.action", loginReply("9009", "Qian", "", "0,0,,0"));
        // Logs in from the opt key alone; the key goes out as the opt_key parameter and the
        // reply's uid 9009 becomes the user id.
        InterflowApi.opt_login("opt-9", request());
        assertTrue(Passport.isLogin());
        assertEquals("9009", PassportUtil.getUserId());
        assertEquals("opt-9", param(server.last("opt_login.action"), "opt_key"));

        // The value field is itself a JSON string holding the array, hence the double escaping.
        server.reply("kestrel/fetch", "{\"code\":\"A00000\",\"value\":\"[{\\\"pkgName\\\":\\\"com.example.other\\\","
                + "\\\"apkSign\\\":\\\"s-1\\\"}]\"}");
        InterflowApi.requestAuthlist();
        assertTrue(SignChecker.isAuthorized("com.example.other", "s-1"));
        // The fetched list replaces the old one, so CALLER, authorized in setup, is no longer
        // listed.
        assertFalse(SignChecker.isAuthorized(CALLER, SignChecker.getPackageSign(app, CALLER)));
        // The list is stored encrypted in a file; decrypting it gives the array exactly as
        // received.
        String file = DataEncryptor.decrypt(Passport.basecore().getStringFromFile("INTERFLOW_KEY_AUTHORIZED_CALLERS", null));
        assertEquals("[{\"pkgName\":\"com.example.other\",\"apkSign\":\"s-1\"}]", file);

        server.reply("GameApk.GameApkAuth", "{\"ret\":200,\"data\":{\"code\":200}}");
        InterflowApi.verifyGameSign(CALLER, "sign-md5", request());
        // The sign key goes into the token between packageName and time, but is not sent.
        HttpRequest<?> sign = server.last("GameApk.GameApkAuth");
        // Rebuilds the query from every pair except token, in the order sent, so the assertion
        // also pins the order packageMd5, packageName, time.
        StringBuilder signed = new StringBuilder();
        for (NameValuePair pair : sign.getNameValuePairs()) {
            if (!pair.getName().equals("token")) {
                signed.append(signed.length() == 0 ? "" : "&").append(pair.getName()).append('=').append(pair.getValue());
            }
        }
        assertEquals("packageMd5=sign-md5&packageName=" + CALLER + "&time=" + param(sign, "time"), signed.toString());
        // Inserting sign_key before time gives, e.g.,
        // packageMd5=sign-md5&packageName=com.example.game&sign_key=…&time=T, whose MD5 must equal
        // the token.
        String withKey = signed.toString().replace("&time=", "&sign_key=YOUR_SIGN_KEY&time=");
        assertEquals(PsdkUtils.md5(withKey), param(sign, "token"));
        // One success each from opt_login and verifyGameSign; requestAuthlist takes no callback.
        assertEquals("[success, success]", events.toString());
    }

    /**
     * Records either the login flag and name or a failure, so the events list shows which path
     * ran.
     */
    private GetIqiyiLoginInfoCallback loginInfo() {
        return new GetIqiyiLoginInfoCallback() {
            @Override
            public void onGetIqiyiLoginInfo(boolean isIqiyiLogin, String iqiyiLoginName) {
                events.add("login " + isIqiyiLogin + " " + iqiyiLoginName);
            }

            @Override
            public void onFail() {
                events.add("login fail");
            }
        };
    }

    private GetIqiyiUserInfoCallback userInfo() {
        return new GetIqiyiUserInfoCallback() {
            @Override
            public void onGetIqiyiUserInfo(Bundle bundle) {
                events.add("user " + bundle.getString(InterflowConstants.KEY_INFO_UNAME));
            }

            @Override
            public void onFail() {
                events.add("user fail");
            }
        };
    }

    /**
     * Token helper; each call makes a fresh callback, so two pending requests never share one.
     */
    private GetInterflowTokenCallback token() {
        return new GetInterflowTokenCallback() {
            @Override
            public void onGetInterflowToken(String token) {
                events.add("token " + token);
            }

            @Override
            public void onFail() {
                events.add("token fail");
            }
        };
    }
}
