/*
 * Builds the GET URL that verifies a new device after a third-party login, and reduces the reply
 * to its code string for the caller to compare. Parameters are appended in a fixed order. The
 * token is added only when LoginFlow says device verification is pending.
 * CommonParams.appendForGet then adds the shared parameters last.
 */
package com.iqiyi.passportsdk.thirdparty.iface;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.json.JSONObject;

/**
 * New-device verification after a third-party login; the reply gives only its code.
 */
public class IfaceThirdpartyNewDeviceTask extends AbsParser<String> {
    private static final String url = "https://account.example/apis/thirdparty/verify_new_device.action";

    @Override
    public String parse(JSONObject jsonObject) {
        return readString(jsonObject, "code");
    }

    public String getUrl(String area_code, String phone, String authCode) {
        StringBuilder url = new StringBuilder(IfaceThirdpartyNewDeviceTask.url);
        // The verify-device request type tells the server which check this is; serviceId is always
        // 1.
        url.append("?")
                .append("requestType=").append(RegisterManager.REQUESTTYPE_VERIFYDEVICE).append("&")
                .append("area_code=").append(area_code).append("&")
                .append("cellphoneNumber=").append(phone).append("&")
                .append("authCode=").append(authCode).append("&")
                .append("serviceId=").append(1);
        if (LoginFlow.get().isNeedVerifyDevice()) {
            // The token is URL-encoded here and left out entirely when no verification is pending.
            url.append("&").append("token=").append(PsdkUtils.encoding(LoginFlow.get().getNewdevice_token()));
        }
        return CommonParams.appendForGet(url.toString());
    }
}
