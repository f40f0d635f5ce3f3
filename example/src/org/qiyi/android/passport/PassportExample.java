/*
 * Runs one password login and one logout through the public Passport API, with a local HTTP proxy
 * that returns queued JSON replies and records each request. Init first wires the host getter,
 * proxy, base core and an empty client together. Then, for each endpoint, the test queues a reply,
 * makes the call, and reads back what was sent and the resulting login state. Results are printed
 * rather than asserted.
 */
package org.qiyi.android.passport;

import android.app.Application;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.passportsdk.external.empty.EmptyImplClient;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.login.PwdLoginCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A host app's side of a password login and a logout, run under Robolectric:
 * mvn -B -q test -Dtest=PassportExample
 */
@RunWith(RobolectricTestRunner.class)
public class PassportExample {

    @Test
    public void loginAndLogout() {
        Application app = RuntimeEnvironment.getApplication();
        HostHttpProxy server = new HostHttpProxy();
        HostConstantsGetter getter = new HostConstantsGetter();
        // Init must come first, because the login, the request capture and isLogin below all go
        // through the getter and proxy given here.
        Passport.init(app, new PassportConfig.Builder()
                .setGetter(getter)
                .setHttpProxy(server)
                .setBaseCore(new HostBaseCore(app))
                .setClient(new EmptyImplClient())
                .build());

        // The reply is queued before the call because the lines right after read the sent request
        // and the login state at once. An A00000 code carrying authcookie and userinfo is what
        // makes user 1001 logged in.
        server.reply("mobile_login.action", "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{"
                + "\"authcookie\":\"cookie-5f3a\","
                + "\"userinfo\":{\"uid\":\"1001\",\"nickname\":\"Ada\",\"phone\":\"13800000000\"}}}");
        Passport.loginByPassword("86", "13800000000", "s3cret-Pass", new PrintingCallback());

        // This is the last recorded request for that endpoint, whose form pairs hold what the
        // login sent.
        HttpRequest<?> sent = server.last("mobile_login.action");
        System.out.println("server got:  " + android.net.Uri.parse(sent.getUrl()).getPath());
        for (NameValuePair pair : sent.getNameValuePairs()) {
            // The password goes out as the passwd pair in encrypted form. The getter's decrypt is
            // printed beside it to show what the host side recovers.
            if ("passwd".equals(pair.getName())) {
                System.out.println("passwd sent: " + pair.getValue().substring(0, 24) + "... (decrypts to "
                        + getter.decrypt(pair.getValue()) + ")");
            }
        }
        // After the success reply, these read the uid and nickname taken from that reply.
        System.out.println("isLogin:     " + Passport.isLogin());
        System.out.println("user id:     " + PassportUtil.getUserId());
        System.out.println("user name:   " + PassportUtil.getUserName());

        // Logout also needs a queued reply. The check after it only tests that a request was
        // recorded, and isLogin then shows the cleared state.
        server.reply("logout.action", "{\"code\":\"A00000\"}");
        Passport.logout();
        System.out.println("logout sent: " + (server.last("logout.action") != null));
        System.out.println("isLogin:     " + Passport.isLogin());
    }

    /**
     * Prints one line per outcome; with the reply above, only onSuccess is expected to run.
     */
    private static class PrintingCallback implements PwdLoginCallback {
        @Override
        public void onSuccess(UserInfo.LoginResponse loginResponse) {
            System.out.println("login:       success, cookie " + loginResponse.cookie_qencry);
        }

        @Override
        public void onFailed(UserInfo.LoginResponse loginResponse) {
            // Null-guarded because a failure can arrive without a parsed response.
            System.out.println("login:       failed " + (loginResponse == null ? null : loginResponse.code));
        }

        @Override
        public void onNetworkError() {
            System.out.println("login:       network error");
        }

        @Override
        public void onNewDevice() {
            System.out.println("login:       new device");
        }

        @Override
        public void onProtect(String url) {
            System.out.println("login:       protected");
        }

        @Override
        public void onNewDeviceH5() {
            System.out.println("login:       new device (H5)");
        }

        @Override
        public void onNeedVcode(UserInfo.LoginResponse loginResponse) {
            System.out.println("login:       needs a vcode");
        }

        @Override
        public void onMustVerifyPhone() {
            System.out.println("login:       must verify phone");
        }
    }
}
