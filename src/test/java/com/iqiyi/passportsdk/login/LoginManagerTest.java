/*
 * Tests the password-login presenter, SMS and authcookie logins, logout, authentication, cookie
 * renewal and the verification state against the stub server of HostTestBase. The assertions check
 * both the shared events list and the stored passport state. Replies are matched by action name;
 * server.fail makes a request fail as on a network error, and parserGivesNull swaps the HTTP proxy
 * for one that delivers null. Most tests chain steps, so an assertion often rests on state left by
 * an earlier call, such as the cookie kept after a failed login.
 */
package com.iqiyi.passportsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.HostTestBase;
import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.ClientDelegate;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.IHttpProxy;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.register.LoginOrRegisterBySmsCallback;
import com.iqiyi.passportsdk.register.RegisterManager;

import org.junit.Test;

/** Logins, logout, session upkeep and the verification state. */
public class LoginManagerTest extends HostTestBase {
    /**
     * Base preference file name; per-user values go into this name followed by the user id, as in
     * the verification-state test.
     */
    private static final String SP = "com.iqiyi.passportsdk.SharedPreferences";

    @Test
    public void presenterLogsInWithAnEncryptedPassword() {
        recordCallbacks();
        // The reply logs in user 1001, whose authcookie becomes cookie-1001.
        server.reply("mobile_login.action", loginReply("1001", "Ada", "13800000000", "1,1,30,1"));
        new PwdLoginPresenter(view()).login("86", "ada@example.org", "pass-1234");

        // The login callback fires between showing and dismissing the loading view, and the
        // success view callback comes last.
        assertEquals("[showLoading, onLogin, dismissLoading, onLoginSuccess]", events.toString());
        assertTrue(Passport.isLogin());
        assertEquals("cookie-1001", PassportUtil.getAuthcookie());
        assertEquals("ada@example.org", Passport.getCurrentUser().getUserAccount());
        // The password travels encrypted; getter.decrypt restores the plain text.
        String sent = param(server.last("mobile_login.action"), "passwd");
        assertNotEquals("pass-1234", sent);
        assertEquals("pass-1234", getter.decrypt(sent));
    }

    @Test
    public void presenterMapsEachLoginCode() {
        // Each code picks a view callback; P00801 and P00807 also save the reply's token and phone
        // in LoginFlow, and P00803 saves the email passed to login.
        assertEquals("onLoginNewDevice", loginWith("P00801"));
        assertEquals("t-P00801", LoginFlow.get().getNewdevice_token());
        assertEquals("138****0000", LoginFlow.get().getNewdevice_phone());
        assertEquals("onLoginNewDeviceH5", loginWith("P00803"));
        assertEquals("ada@example.org", LoginFlow.get().getNewdevice_email());
        assertEquals("onLoginMustVerifyPhone", loginWith("P00807"));
        assertEquals("t-P00807", LoginFlow.get().getMustverify_token());
        // For P00908 and P00107 the reply's msg is handed on; an unmapped code such as P00117 goes
        // to onLoginFailed with code and msg.
        assertEquals("onLoginProtect m-P00908", loginWith("P00908"));
        assertEquals("onLoginVcode m-P00107", loginWith("P00107"));
        assertEquals("onLoginFailed P00117 m-P00117", loginWith("P00117"));
        // No stub is set after this, so loginWith(null) meets the failure and the presenter
        // reports a network error.
        server.fail("mobile_login.action");
        assertEquals("onLoginNetworkError", loginWith(null));
        assertFalse(Passport.isLogin());
    }

    /**
     * Stubs a reply whose msg and token are built from the code, e.g. P00107 gives m-P00107 and
     * t-P00107, then returns the last view event after checking that loading was dismissed just
     * before it.
     */
    private String loginWith(String code) {
        if (code != null) {
            server.reply("mobile_login.action", "{\"code\":\"" + code + "\",\"msg\":\"m-" + code
                    + "\",\"data\":{\"token\":\"t-" + code + "\",\"phone\":\"138****0000\"}}");
        }
        new PwdLoginPresenter(view()).login("86", "ada@example.org", "pass-1234");
        assertEquals("dismissLoading", events.get(events.size() - 2));
        return events.get(events.size() - 1);
    }

    @Test
    public void smsLoginHandsOnTheCookieAndKeepsTheSetPasswordToken() {
        server.reply("cellphone_authcode_login.action",
                "{\"code\":\"A00000\",\"data\":{\"authcookie\":\"sms-cookie\",\"isNewUser\":false,\"token\":\"set-pwd\"}}");
        // onSuccess receives the reply's authcookie as its token argument, while the reply's token
        // field is kept in RegisterManager for setting a password.
        Passport.loginOrRegisterBySms(22, "86", "13800000000", "123456", new LoginOrRegisterBySmsCallback() {
            @Override
            public void onSuccess(String token, boolean isNewUser) {
                events.add(token + " " + isNewUser);
            }

            @Override
            public void onFailed(String msg) {
                events.add("failed " + msg);
            }

            @Override
            public void onNetworkError() {
                events.add("network");
            }
        });

        assertEquals("[sms-cookie false]", events.toString());
        assertEquals("set-pwd", RegisterManager.getInstance().getSetPwdToken());
    }

    @Test
    public void authCookieLoginTakesTheGivenCookie() {
        server.reply("info.action", "{\"code\":\"A00000\",\"data\":{\"userinfo\":{\"uid\":\"2002\",\"nickname\":\"Lin\"}}}");
        // With area code and phone given, the phone is stored as the account and the user id comes
        // from the info reply.
        Passport.loginByAuth("86", "13900000000", "auth-77", request());
        assertTrue(Passport.isLogin());
        assertEquals("auth-77", PassportUtil.getAuthcookie());
        assertEquals("2002", PassportUtil.getUserId());
        assertEquals("13900000000", Passport.getCurrentUser().getUserAccount());

        // The form without a phone keeps the account stored before.
        Passport.loginByAuth("auth-78", request());
        assertEquals("auth-78", PassportUtil.getAuthcookie());
        assertEquals("13900000000", Passport.getCurrentUser().getUserAccount());

        // A P00100 reply fails and leaves the previous cookie in place.
        server.reply("info.action", "{\"code\":\"P00100\",\"msg\":\"authcookie expired\"}");
        Passport.loginByAuth("auth-79", request());
        assertEquals("auth-78", PassportUtil.getAuthcookie());

        // A null parse result fails with null code and msg, also keeping auth-78.
        parserGivesNull();
        Passport.loginByAuth("auth-80", request());
        assertEquals("auth-78", PassportUtil.getAuthcookie());
        assertEquals("[success, success, failed P00100 authcookie expired, failed null null]", events.toString());
    }

    /** Hands the requests to a host HTTP layer that gives null, as for a reply it could not parse. */
    private static void parserGivesNull() {
        ClientDelegate.getInstance().setHttpProxy(new IHttpProxy() {
            @Override
            public <T> void request(HttpRequest request) {
                // Answers synchronously with null, so the caller's failure path runs before the
                // request call returns.
                request.getCallback().onSuccess(null);
            }
        });
    }

    @Test
    public void logoutKeepsTheAccountAndResendsAFailedServerLogout() {
        login();
        recordCallbacks();
        // Logout clears the login but keeps account and area code; the server logout is sent with
        // the cookie.
        Passport.logout();

        assertFalse(Passport.isLogin());
        assertEquals("ada@example.org", Passport.getCurrentUser().getUserAccount());
        assertEquals("86", Passport.getCurrentUser().getAreaCode());
        assertEquals("[onLogout]", events.toString());
        assertEquals("cookie-1001", param(server.last("logout.action"), "authcookie"));
        // With no reply stubbed for logout.action, the cookie is kept under LOGIN_OUT_INFO for a
        // later resend.
        assertEquals("cookie-1001", Passport.basecore().getValue("LOGIN_OUT_INFO", null, SP));

        server.reply("logout.action", "{\"code\":\"A00000\"}");
        // Resends with the saved cookie; the A00000 reply clears the saved entry.
        LoginManager.getInstance().handleLogoutInfo();
        assertEquals(2, server.count("logout.action"));
        assertNull(Passport.basecore().getValue("LOGIN_OUT_INFO", null, SP));

        login();
        // The true flag skips the server logout, so the count stays at 2.
        Passport.logout(true);
        assertFalse(Passport.isLogin());
        assertEquals(2, server.count("logout.action"));
    }

    @Test
    public void authenticationLogsOutOnALogoutCode() {
        login();
        // A reply without userinfo still counts as success and keeps the login.
        server.reply("info.action", "{\"code\":\"A00000\",\"data\":{}}");
        Passport.authentication(request());
        assertTrue(Passport.isLogin());

        server.reply("info.action", "{\"code\":\"A00000\",\"data\":{\"userinfo\":{\"uid\":\"1001\",\"nickname\":\"Ada L\"}}}");
        // The new nickname is taken while cookie and account stay unchanged.
        Passport.authAndUpdateUserInfo(request());
        assertEquals("Ada L", PassportUtil.getUserName());
        assertEquals("cookie-1001", PassportUtil.getAuthcookie());
        assertEquals("ada@example.org", Passport.getCurrentUser().getUserAccount());

        // A null result fails without logging out.
        parserGivesNull();
        Passport.authAndUpdateUserInfo(request());
        assertTrue(Passport.isLogin());
        // Puts the stub server back as the HTTP layer for the rest of the test.
        ClientDelegate.getInstance().setHttpProxy(server);

        server.reply("info.action", "{\"code\":\"A00001\",\"msg\":\"expired\"}");
        // A00001 logs out locally only; no logout.action is sent.
        Passport.authentication(request());
        assertFalse(Passport.isLogin());
        assertEquals("[success, success, failed null null, failed A00001 expired]", events.toString());
        assertEquals(0, server.count("logout.action"));
    }

    @Test
    public void renewReplacesTheCookieOnceADay() {
        login();
        server.reply("renew_authcookie.action", "{\"code\":\"A00000\",\"data\":\"cookie-renewed\"}");
        Passport.renewAuthcookie(PassportUtil.getAuthcookie(), request());
        // The second renewal on the same day is skipped: one request and one success event.
        Passport.renewAuthcookie(PassportUtil.getAuthcookie(), request());

        assertEquals("cookie-renewed", PassportUtil.getAuthcookie());
        assertEquals(1, server.count("renew_authcookie.action"));
        assertEquals("[success]", events.toString());

        server.reply("upgrade_authcookie.action", "{\"code\":\"A00000\",\"data\":\"cookie-upgraded\"}");
        // The temporary cookie goes out as tauthcookie and the reply's cookie replaces the current
        // one.
        RegisterManager.getInstance().upgradeAuthcookie("tauth-1");
        assertEquals("cookie-upgraded", PassportUtil.getAuthcookie());
        assertEquals("tauth-1", param(server.last("upgrade_authcookie.action"), "tauthcookie"));
    }

    @Test
    public void verificationStateFollowsTheReplyAndIsKeptPerUser() {
        login(loginReply("3003", "Wu", "", "1,1,30,1"));
        // P00500 maps to -1, P00807 to 0 and A00000 to 1; each value is written to user 3003's
        // file, and the default -2 would show if nothing were written.
        String[] replies = {"P00500", "P00807", "A00000"};
        int[] states = {-1, 0, 1};
        for (int i = 0; i < replies.length; i++) {
            server.reply("verify_status.action", "{\"code\":\"" + replies[i] + "\",\"msg\":\"m\"}");
            LoginManager.getInstance().queryVerificationState(request());
            assertEquals(states[i], LoginManager.getInstance().getVerificationState());
            assertEquals(states[i], Passport.basecore().getValue(LoginManager.VERIFICATION_STATE, -2, SP + "3003"));
        }
        assertEquals("[failed P00500 m, success, success]", events.toString());

        Passport.logout(true);
        // After logout, the module query with action 124 reports -1, and user 4004 starts at -1
        // rather than user 3003's 1.
        assertEquals((Object) (-1), PassportModule.get().getDataFromModule(PassportExBean.obtain(124)));
        login(loginReply("4004", "Bo", "", "1,1,30,1"));
        assertEquals(-1, LoginManager.getInstance().getVerificationState());
    }

    /**
     * Records each view callback's name and arguments, so loginWith can read the outcome from the
     * last event.
     */
    private PwdLoginContract.View view() {
        return new PwdLoginContract.View() {
            @Override
            public void showLoading() {
                events.add("showLoading");
            }

            @Override
            public void dismissLoading() {
                events.add("dismissLoading");
            }

            @Override
            public void onLoginNetworkError() {
                events.add("onLoginNetworkError");
            }

            @Override
            public void onLoginSuccess() {
                events.add("onLoginSuccess");
            }

            @Override
            public void onLoginFailed(String errcode, String msg) {
                events.add("onLoginFailed " + errcode + " " + msg);
            }

            @Override
            public void onLoginNewDevice() {
                events.add("onLoginNewDevice");
            }

            @Override
            public void onLoginNewDeviceH5() {
                events.add("onLoginNewDeviceH5");
            }

            @Override
            public void onLoginVcode(String msg) {
                events.add("onLoginVcode " + msg);
            }

            @Override
            public void onLoginProtect(String url) {
                events.add("onLoginProtect " + url);
            }

            @Override
            public void onLoginMustVerifyPhone() {
                events.add("onLoginMustVerifyPhone");
            }
        };
    }
}
