/*
 * Builds a GET address that binds a phone number to the account from a positional argument array,
 * and returns the server JSON unchanged. The password is encrypted with PsdkEncrypt and
 * URL-encoded, and serviceId is always 1. The token comes from the caller or, failing that, from
 * the login flow's new-device token.
 */
package com.iqiyi.passportsdk.iface;

import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.json.JSONObject;

public class IfaceBindPhoneNumberTask extends AbsParser<JSONObject> {
    private static final String url = "https://passport.iqiyi.com/apis/phone/direct_bind_phone.action";

    /**
     * Needs at least eight entries. Slot 0 is sent as cellphoneNumber, 1 as authcookie, 2 as
     * authCode, 3 as the plain password, 4 as acceptNotice, 5 as area_code, 6 as the token and 7
     * as requestType. Slots 2, 3 and 6 are cast to String.
     */
    public String getUrl(Object... objects) {

        // Every pair, including the last, ends in '&', so the token pair can follow directly.
        StringBuilder urlBuidler = new StringBuilder(url).append("?")
                .append("area_code").append("=")
                .append(objects[5]).append("&")
                .append("cellphoneNumber").append("=")
                .append(objects[0]).append("&")
                .append("authcookie").append("=")
                .append(objects[1]).append("&")
                .append("authCode").append("=")
                .append(PsdkUtils.encoding((String) objects[2])).append("&")
                .append("serviceId").append("=")
                .append("1").append("&")
                .append("passwd").append("=")
                .append(PsdkUtils.encoding(PsdkEncrypt.encrypt((String) objects[3]))).append("&")
                .append("envinfo").append("=").append(PsdkUtils.encoding(Passport.getter().getEnvinfo())).append("&")
                .append("acceptNotice").append("=")
                .append(objects[4]).append("&")
                .append("requestType").append("=")
                .append(objects[7]).append("&");

        String token = (String) objects[6];
        // An explicit token wins. The new-device token is used only when none is given and
        // LoginFlow says the device needs verifying; otherwise no token pair is sent.
        if (!TextUtils.isEmpty(token)) {
            urlBuidler.append("token").append("=")
                    .append(PsdkUtils.encoding(token));
        } else if (LoginFlow.get().isNeedVerifyDevice()) {
            urlBuidler.append("token").append("=")
                    .append(PsdkUtils.encoding(LoginFlow.get().getNewdevice_token()));
        }

        return CommonParams.appendForGet(urlBuidler.toString());
    }


    @Override
    public JSONObject parse(JSONObject jsonObject) {
        return jsonObject;
    }
}
