/*
 * Checks PassportUtil's VIP checks and URL builders against users logged in through
 * login(loginReply(...)), and PayUserHelper's VIP refresh after a payment. The fourth loginReply
 * argument is a comma-separated VIP description, and each assertion pins down the result of one
 * combination. The URL test relies on the QC005 sent at login and on cookie-1001 from the
 * logged-in state. Logging out is checked to clear the VIP answers, the deadline and the per-user
 * preference name.
 */
package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PayUserHelper;

import org.junit.Test;
import org.robolectric.Shadows;

/** User and VIP queries and URLs, and the VIP refresh after paying. */
public class PassportUtilTest extends HostTestBase {

    @Test
    public void vipChecksReadTypeStatusAndSurplus() {
        // With 1,1,30,3 the user is a valid mainland Baiyin VIP, but not Huangjin and not Taiwan.
        login(loginReply("1001", "Ada", "13800000000", "1,1,30,3"));
        assertTrue(PassportUtil.isVipValid());
        assertTrue(PassportUtil.isBaiyinVip());
        assertTrue(PassportUtil.isMainlandVip());
        assertFalse(PassportUtil.isHuangjinVip());
        assertFalse(PassportUtil.isTaiwanVip());

        // Zero in the third field, together with 6 in the fourth, makes the VIP invalid.
        login(loginReply("1001", "Ada", "13800000000", "1,1,0,6"));
        assertFalse(PassportUtil.isVipValid());
        assertFalse(PassportUtil.isTaiwanVip());

        // A 0 in the second field reads as suspended but not expired.
        login(loginReply("1001", "Ada", "13800000000", "1,0,30,1"));
        assertTrue(PassportUtil.isVipSuspendedNow());
        assertFalse(PassportUtil.isVipExpired());
        listen();
        // setVipSuspendNormal writes status "1" into the current user and broadcasts once. The
        // user then stops counting as suspended and, with 1 in the fourth field, counts as
        // Huangjin.
        PassportUtil.setVipSuspendNormal();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", Passport.getCurrentUser().getLoginResponse().vip.status);
        assertEquals(1, broadcasts.size());
        assertEquals("[onLoginUserInfoChanged]", events.toString());
        assertFalse(PassportUtil.isVipSuspended());
        assertTrue(PassportUtil.isHuangjinVip());
        assertEquals("2027-01-01", PassportUtil.getVipDeadline());

        // After logout no VIP is valid and getVipDeadline returns null.
        Passport.logout(true);
        assertFalse(PassportUtil.isVipValid());
        assertEquals(null, PassportUtil.getVipDeadline());
    }

    @Test
    public void urlsCarryTheLoginState() {
        login();
        // The QC005 sent with mobile_login.action reappears as qc005 in the vcode URL, and the
        // boolean argument changes the URL.
        String qc005 = param(server.last("mobile_login.action"), "QC005");
        assertTrue(PassportUtil.getPwdLoginVcodeUrl(true).contains("qc005=" + qc005));
        assertFalse(PassportUtil.getPwdLoginVcodeUrl(false).equals(PassportUtil.getPwdLoginVcodeUrl(true)));
        // The preference name is the base name followed by the uid. After logout it is the bare
        // base name.
        assertEquals("com.iqiyi.passportsdk.SharedPreferences1001", PassportUtil.getSpNameUserId());
        assertFalse(PassportUtil.isNeedBindPhone());
        assertFalse(PassportUtil.isHasPassword("1"));
        assertTrue(PassportUtil.getBindPhoneH5Url().endsWith("setPhone.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=cookie-1001"));

        // A URL under m.video.example is wrapped in a generate_tauthcookie.action request that
        // carries the authcookie, and the original URL goes URL-encoded into cb_url. A URL on
        // another host comes back unchanged.
        String h5 = CommonParams.appendForH5("https://m.video.example/vip?id=1");
        assertTrue(h5.startsWith("https://passport.video.example/apis/reglogin/generate_tauthcookie.action?authcookie=cookie-1001&"));
        assertTrue(h5.endsWith("&cb_url=https%3A%2F%2Fm.video.example%2Fvip%3Fid%3D1"));
        assertEquals("https://other.example/a", CommonParams.appendForH5("https://other.example/a"));

        // The token and email are form-encoded (the space becomes + and @ becomes %40), and the
        // deviceID comes from the base's setup.
        LoginFlow.get().setNewdevice_token("nd token", false);
        LoginFlow.get().setNewdevice_email("ada@example.org");
        assertTrue(PassportUtil.getNewDeviceH5Url().endsWith("&token=nd+token&deviceID=device-0001&email=ada%40example.org"));
        assertTrue(PassportUtil.getLoginQrcodeURI("200", "qr-1", 2).getQueryParameter("data").endsWith("&token=qr-1&action=2"));

        Passport.logout(true);
        assertEquals("com.iqiyi.passportsdk.SharedPreferences", PassportUtil.getSpNameUserId());
        // After logout an http URL under video.example also comes back unchanged.
        assertEquals("http://x.video.example/", CommonParams.appendForH5("http://x.video.example/"));
    }

    @Test
    public void vipRefreshRetriesOnceAndRewritesTheDeadline() {
        login();
        // A Q00302 reply is retried exactly once, giving two requests. The last one sends the
        // cookie as a P00001 header and the platform as a parameter.
        server.reply("query.action", "{\"code\":\"Q00302\"}");
        PayUserHelper.updateUserInfoAfterPay();
        assertEquals(2, server.count("query.action"));
        assertEquals("P00001=cookie-1001", server.last("query.action").getHeaders().get("Cookie"));
        assertEquals("PLATFORM_CODE_QIYI", param(server.last("query.action"), "platform"));

        // A success reply takes one request, making three in all, with no retry. It rewrites the
        // deadline into the date format shown and replaces vip.level with the reply's level_id.
        server.reply("query.action", "{\"code\":\"A00000\",\"data\":{\"level_id\":\"5\",\"status\":\"1\","
                + "\"deadline\":\"2027-03-04 10:20:30\"}}");
        PayUserHelper.updateUserInfoAfterPay();
        assertEquals(3, server.count("query.action"));
        assertEquals("2027年03月04日", PassportUtil.getVipDeadline());
        assertEquals("5", Passport.getCurrentUser().getLoginResponse().vip.level);
    }
}
