/*
 * Tests that drive profile, account, QR-token and scan-login calls against queued replies. Each
 * checks both what reached the callbacks and what the proxy saw sent. record() and module() append
 * every outcome to results in call order, so assertions index results by call position within a
 * test. Each test first logs in user 1001 through the base class when it needs an authenticated
 * request.
 */
package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.ScanOpt;
import com.iqiyi.passportsdk.model.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.qiyi.video.module.icommunication.Callback;

/** The profile and account API, and QR and scan login. */
public class PassportApiTest extends HostTestBase {
    /**
     * Every outcome in call order; JUnit makes a new instance per test, so it starts empty each
     * time.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void personalInfoIsParsedAndProfileUpdatesReportTheirMessage() {
        // Logging in first makes the info request carry cookie-1001, as the last assertion checks.
        login();
        server.reply("user/info.action", "{\"code\":\"A00000\",\"data\":{\"userinfo\":{\"uid\":\"1001\",\"nickname\":\"Ada\","
                + "\"city\":\"Beijing\"},\"qiyi_vip_info\":{\"level\":\"3\",\"deadline\":{\"date\":\"2027-01-01\"}}}}");
        PassportApi.getPersonalInfo(this.<PersonalInfo>record());
        // Reading index 0 right after the call relies on the callback running before
        // getPersonalInfo returns.
        PersonalInfo info = (PersonalInfo) results.get(0);
        assertEquals("Beijing", info.userInfo.city);
        // Level and the deadline's date are taken from the nested VIP object and flattened into
        // strings.
        assertEquals("3", info.vipInfo.level);
        assertEquals("2027-01-01", info.vipInfo.deadline);
        assertEquals("cookie-1001", param(server.last("user/info.action"), "authcookie"));

        // An A00006 reply comes through onSuccess carrying a message text; record() would have
        // prefixed "failed " had it come through onFailed.
        server.reply("update_info.action", "{\"code\":\"A00006\"}");
        PassportApi.updatePersonalInfo("A d a", "", "", "", "", "", "", "", "", "", "", "", this.<String>record());
        server.reply("update_info.action", "{\"code\":\"A00000\"}");
        PassportApi.updatePersonalInfo("Ada", "", "", "", "", "", "", "", "", "", "", "", this.<String>record());
        assertEquals("输入的昵称或个性签名不合法", results.get(1));
        assertEquals("success", results.get(2));
        // The second-to-last request is the rejected update, which sent the nickname with its
        // spaces unchanged.
        assertEquals("A d a", param(server.requests().get(server.requests().size() - 2), "nickname"));
    }

    @Test
    public void scanLoginConfirmsAfterTheTokenLogin() {
        login();
        server.reply("qrcode/token_login.action", "{\"code\":\"A00000\"}");
        server.reply("qrcode/token_login_confirm.action", "{\"code\":\"A00000\"}");
        // doOptLogin sends token_login, then the confirm; success arrives with a null result.
        ScanOpt.doOptLogin("qr-token", module());
        assertEquals("[success null]", results.toString());
        assertEquals(1, server.count("token_login.action"));
        // The confirm must be the very last request sent, after the token login.
        assertSame(server.last("token_login_confirm.action"), server.requests().get(server.requests().size() - 1));
        assertEquals("qr-token", param(server.last("token_login_confirm.action"), "token"));

        server.reply("qrcode/token_login.action", "{\"code\":\"P00501\",\"msg\":\"expired\"}");
        // A failed token login reports its msg as the failure and never sends the confirm, so the
        // confirm count stays at 1.
        ScanOpt.doOptLogin("qr-token", module());
        assertEquals("fail expired", results.get(1));
        assertEquals(1, server.count("token_login_confirm.action"));

        server.reply("gen_login_token.action", "{\"code\":\"A00000\",\"data\":{\"token\":\"qr-9\"}}");
        // A null phone is still sent as the new_device_auth_phone parameter, with an empty value.
        PassportApi.genQrloginToken(0, null, this.<String>record());
        assertEquals("qr-9", results.get(2));
        assertEquals("", param(server.last("gen_login_token.action"), "new_device_auth_phone"));
    }

    @Test
    public void authorizationGoesOnOnlyForLoginAndQrCalls() {
        // Only "1" stops authorization; any other value, including non-numeric text, lets it go
        // on.
        assertTrue(ScanOpt.ifgoAuthrization("0"));
        assertTrue(ScanOpt.ifgoAuthrization("2"));
        assertTrue(ScanOpt.ifgoAuthrization("not a number"));
        assertFalse(ScanOpt.ifgoAuthrization("1"));

        AuthorizationCall call = new AuthorizationCall();
        call.action = AuthorizationCall.ACTION_H5URL;
        call.data = "h5";
        LoginFlow.get().setAuthorizationCall(call);
        // An H5 URL call with RESULT_OK reports success with the call's data as the result.
        ScanOpt.onAuthorizationResult(Activity.RESULT_OK, module());
        call.action = AuthorizationCall.ACTION_QR_NEWDEVICE;
        LoginFlow.get().setAuthorizationCall(call);
        // A QR new-device call adds nothing to results, which is why the list holds one entry.
        ScanOpt.onAuthorizationResult(Activity.RESULT_OK, module());
        assertEquals("[success h5]", results.toString());
        // Once both results have been handled, the flow holds no authorization call.
        assertNull(LoginFlow.get().getAuthorizationCall());
    }

    /**
     * Adds a failure as "failed <error>" so failures and successes stay distinguishable in one
     * list.
     */
    private <T> ICallback<T> record() {
        return new ICallback<T>() {
            @Override
            public void onSuccess(T response) {
                results.add(response);
            }

            @Override
            public void onFailed(Object errorObject) {
                results.add("failed " + errorObject);
            }
        };
    }

    /**
     * Adds "success <result>" or "fail <error>", matching the strings the scan-login assertions
     * expect.
     */
    private Callback<Object> module() {
        return new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                results.add("success " + result);
            }

            @Override
            public void onFail(Object error) {
                results.add("fail " + error);
            }
        };
    }
}
