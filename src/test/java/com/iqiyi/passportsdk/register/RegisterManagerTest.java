/*
 * Tests RegisterManager's SMS-code, phone-change, password and verification flows against the stub
 * server from HostTestBase. Several flows take two steps: a first reply with a captcha or
 * verification code leaves a token in RegisterManager or LoginFlow, and the next request sends
 * that token. Assertions check the parameters sent, the stored user state and the shared events
 * list, which builds up over each test.
 */
package com.iqiyi.passportsdk.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.HostTestBase;
import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** SMS codes, phone and password changes, new-device and phone-verification logins. */
public class RegisterManagerTest extends HostTestBase {

    @Test
    public void smsCodeRefreshesQc005AndAsksForAVcode() {
        // P00107 leads to onNeedVcode with the reply's msg.
        server.reply("secure_send_cellphone_authcode.action", "{\"code\":\"P00107\",\"msg\":\"need vcode\"}");
        RegisterManager.getInstance().getSmsCode(22, "13800000000", "86", sms());
        // The QC005 sent matches the manager's current value, and the phone number goes out
        // encrypted.
        String qc005 = param(server.last("secure_send_cellphone_authcode.action"), "QC005");
        assertEquals(RegisterManager.getInstance().getQC005(), qc005);
        assertEquals("13800000000", getter.decrypt(param(server.last("secure_send_cellphone_authcode.action"), "cellphoneNumber")));

        server.reply("secure_send_cellphone_authcode.action", "{\"code\":\"A00000\"}");
        // The vcode retry reuses the same QC005, while a new plain request creates a fresh one.
        RegisterManager.getInstance().getSmsCodeWithVcode(22, "13800000000", "86", "vc12", sms());
        assertEquals(qc005, param(server.last("secure_send_cellphone_authcode.action"), "QC005"));
        RegisterManager.getInstance().getSmsCode(22, "13800000000", "86", sms());
        assertNotEquals(qc005, param(server.last("secure_send_cellphone_authcode.action"), "QC005"));
        assertEquals("[vcode need vcode, success, success]", events.toString());

        // The data maps codes to names; the list gets one entry besides it, placed second, and its
        // name keeps only the text after the slash.
        server.reply("get_support_areacode.action", "{\"code\":\"A00000\",\"data\":{\"886\":\"台湾/Taiwan\"}}");
        final List<Region> regions = new ArrayList<>();
        RegisterManager.getInstance().getAreaCode(new AreaCodeCallback() {
            @Override
            public void onSuccess(List<Region> list) {
                regions.addAll(list);
            }

            @Override
            public void onFailed() {
                events.add("areas failed");
            }
        });
        assertEquals(2, regions.size());
        assertEquals("Taiwan", regions.get(1).regionName);
        assertEquals("886", regions.get(1).regionCode);
    }

    @Test
    public void replacePhoneChangesThePhoneOrKeepsTheCaptchaToken() {
        login();
        // P00913 fails, leaves the phone unchanged and keeps the reply's token cap-1 for the
        // captcha step.
        server.reply("replace_phone.action", "{\"code\":\"P00913\",\"msg\":\"captcha\",\"data\":{\"token\":\"cap-1\"}}");
        RegisterManager.getInstance().replacePhone(false, "1234", "86", "13900000000", request());
        assertEquals("13800000000", PassportUtil.getUserPhone());

        server.reply("replace_phone_by_captcha.action", "{\"code\":\"A00000\"}");
        // The captcha route sends the kept token as passportToken and updates the phone.
        RegisterManager.getInstance().replacePhoneByCaptcha("86", "13900000000", "captcha-7", request());
        assertEquals("cap-1", param(server.last("replace_phone_by_captcha.action"), "passportToken"));
        assertEquals("13900000000", PassportUtil.getUserPhone());

        server.reply("replace_phone.action", "{\"code\":\"A00000\"}");
        // The direct form sends is_direct=1 and changes the phone at once.
        RegisterManager.getInstance().replacePhone(true, "1234", "86", "13700000000", request());
        assertEquals("13700000000", PassportUtil.getUserPhone());
        assertEquals("1", param(server.last("replace_phone.action"), "is_direct"));
        assertEquals("[failed P00913 captcha, success, success]", events.toString());
    }

    @Test
    public void passwordChangesUpdateTheCookieAndBindingSetsThePhone() {
        login(loginReply("1001", "Ada", "", "1,1,30,1"));
        server.reply("verify_mobile_authcode.action", "{\"code\":\"A00000\",\"data\":{\"token\":\"modify-1\"}}");
        // The modify-password request type stores the reply token, which savePwd then sends.
        RegisterManager.getInstance().verifySmsCode("86", "1234", "13800000000", RegisterManager.REQUESTTYPE_MODIFYPWD, request());
        // P00915 fails and keeps cap-2 for the captcha save.
        server.reply("new_save_pwd.action", "{\"code\":\"P00915\",\"msg\":\"captcha\",\"data\":{\"token\":\"cap-2\"}}");
        RegisterManager.getInstance().savePwd("new-pass-1", request());
        assertEquals("modify-1", param(server.last("new_save_pwd.action"), "token"));
        assertEquals("new-pass-1", getter.decrypt(param(server.last("new_save_pwd.action"), "newpass")));

        server.reply("new_save_pwd_by_captcha.action", "{\"code\":\"A00000\",\"data\":{\"authcookie\":\"cookie-pwd\"}}");
        // Sends cap-2 and takes the cookie from the reply.
        RegisterManager.getInstance().modifyPwdByCaptcha("new-pass-1", "captcha-8", request());
        assertEquals("cap-2", param(server.last("new_save_pwd_by_captcha.action"), "passportToken"));
        assertEquals("cookie-pwd", PassportUtil.getAuthcookie());

        server.reply("set_pwd.action", "{\"code\":\"A00000\",\"data\":{\"authcookie\":\"cookie-set\"}}");
        RegisterManager.getInstance().setSetPwdToken("set-1");
        // Sends the token given to setSetPwdToken and takes the new cookie.
        RegisterManager.getInstance().setPassword("set-pass-2", false, request());
        assertEquals("set-1", param(server.last("set_pwd.action"), "token"));
        assertEquals("cookie-set", PassportUtil.getAuthcookie());

        server.reply("direct_bind_phone.action", "{\"code\":\"A00000\",\"data\":{}}");
        // The phone is set and bind_type becomes 3; the reply has no cookie, so the cookie stays
        // cookie-set.
        RegisterManager.getInstance().bindPhone(false, "86", "13600000000", "1234", "bind-pass", request());
        assertEquals("13600000000", PassportUtil.getUserPhone());
        assertEquals("3", Passport.getCurrentUser().getLoginResponse().bind_type);
        assertEquals("cookie-set", PassportUtil.getAuthcookie());
        assertEquals("[success, failed P00915 captcha, success, success, success]", events.toString());
    }

    @Test
    public void newDeviceVerificationLogsIn() {
        // With false, verification logs in through phone/token_login, taking cookie and uid from
        // the reply and the phone as account.
        LoginFlow.get().setNewdevice_token("nd-1", false);
        server.reply("phone/token_login.action", "{\"code\":\"A00000\",\"data\":{\"login_userinfo\":"
                + "{\"authcookie\":\"cookie-nd\",\"userinfo\":{\"uid\":\"4004\",\"nickname\":\"Zhao\"}}}}");
        RegisterManager.getInstance().verifyDeviceAndLogin("86", "13800000000", "1234", request());
        assertEquals("cookie-nd", PassportUtil.getAuthcookie());
        assertEquals("13800000000", Passport.getCurrentUser().getUserAccount());
        assertEquals("nd-1", param(server.last("phone/token_login.action"), "token"));

        Passport.logout(true);
        UserInfo.LoginResponse third = new UserInfo.LoginResponse();
        third.cookie_qencry = "third-cookie";
        third.bind_type = "2";
        LoginFlow.get().setThirdLoginResponse(third);
        // With true, verify_new_device is sent and then user info is fetched; the login adopts the
        // stored third-party response, hence its cookie and bind_type.
        LoginFlow.get().setNewdevice_token("nd-2", true);
        server.reply("verify_new_device.action", "{\"code\":\"A00000\"}");
        server.reply("user/info.action", "{\"code\":\"A00000\",\"data\":{\"userinfo\":{\"uid\":\"5005\"}}}");
        RegisterManager.getInstance().verifyDeviceAndLogin("86", "13800000000", "1234", request());
        assertEquals("third-cookie", PassportUtil.getAuthcookie());
        assertEquals("2", Passport.getCurrentUser().getLoginResponse().bind_type);
        assertEquals("nd-2", param(server.last("verify_new_device.action"), "token"));
        assertEquals("[success, success]", events.toString());
    }

    @Test
    public void phoneVerificationLoginMarksTheAccountVerified() {
        LoginFlow.get().setMustverify_token("must-1");
        // Reset to unknown first, so the verified state can only come from this verification.
        LoginManager.getInstance().setVerificationState(LoginManager.VERIFICATION_UNKNOW);
        server.reply("verify_account.action", loginReply("6006", "Sun", "", "0,0,,0"));
        RegisterManager.getInstance().verifyAccount("86", "13800000000", "1234", request());
        assertTrue(Passport.isLogin());
        assertEquals("6006", PassportUtil.getUserId());
        assertEquals(LoginManager.VERIFICATION_VERIFIED, PassportUtil.getVerificationState());
        // Also saved in user 6006's own preference file.
        assertEquals(1, Passport.basecore().getValue(LoginManager.VERIFICATION_STATE, -2, "com.iqiyi.passportsdk.SharedPreferences6006"));
        assertEquals("must-1", param(server.last("verify_account.action"), "token"));
        // The must-verify token and request type 26 go out with the request.
        assertEquals("26", param(server.last("verify_account.action"), "requestType"));
        assertEquals("[success]", events.toString());
    }

    /**
     * Records each SMS-code outcome; onFailed logs only the code, not the message.
     */
    private GetSmsCodeCallback sms() {
        return new GetSmsCodeCallback() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFailed(String code, String msg) {
                events.add("failed " + code);
            }

            @Override
            public void onNeedVcode(String msg) {
                events.add("vcode " + msg);
            }

            @Override
            public void onVerifyUpSMS() {
                events.add("up sms");
            }

            @Override
            public void onNetworkError() {
                events.add("network");
            }
        };
    }
}
