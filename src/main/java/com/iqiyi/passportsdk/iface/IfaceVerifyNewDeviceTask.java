/*
 * Builds the GET URL for a phone token-login request marked as a new-device login, and hands the
 * server's JSON reply back unchanged. getUrl reads the shared LoginFlow singleton to decide
 * whether a token is sent. It then passes the assembled string to CommonParams.appendForGet.
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.json.JSONObject;

public class IfaceVerifyNewDeviceTask extends AbsParser<JSONObject> {
    private static final String url = "https://account.example/apis/phone/token_login.action";

    @Override
    public JSONObject parse(JSONObject jsonObject) {
        // The reply object is returned as is, with no check of its code field, so callers must
        // inspect the result themselves.
        return jsonObject;
    }

    /**
     * area_code, phone and authCode are appended as given. Only the token goes through
     * PsdkUtils.encoding.
     */
    public String getUrl(String area_code, String phone, String authCode) {
        StringBuilder url = new StringBuilder(IfaceVerifyNewDeviceTask.url);
        // The query starts with "?" because the base URL has none. serviceId and new_device_login
        // are always sent as 1.
        url.append("?")
                .append("requestType=").append(RegisterManager.REQUESTTYPE_VERIFYDEVICE).append("&")
                .append("area_code=").append(area_code).append("&")
                .append("cellphoneNumber=").append(phone).append("&")
                .append("authCode=").append(authCode).append("&")
                .append("serviceId=").append(1).append("&")
                .append("new_device_login=").append(1);
        // The token parameter is added only while LoginFlow reports that device verification is
        // needed.
        if (LoginFlow.get().isNeedVerifyDevice()) {
            url.append("&").append("token=").append(PsdkUtils.encoding(LoginFlow.get().getNewdevice_token()));
        }
        return CommonParams.appendForGet(url.toString());
    }

}
