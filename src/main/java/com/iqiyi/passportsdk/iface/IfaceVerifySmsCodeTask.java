/*
 * Builds the GET URL that sends an SMS authentication code to be checked against a phone number.
 * getUrl appends fixed query parameters to the endpoint. It adds a token from the shared LoginFlow
 * state when one applies and finishes with CommonParams.appendForGet. parse hands the JSON reply
 * back as it is.
 */
package com.iqiyi.passportsdk.iface;

import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.json.JSONObject;

public class IfaceVerifySmsCodeTask extends AbsParser<JSONObject>
{
    private static final String url = "https://account.example/apis/phone/verify_mobile_authcode.action";
	@Override
	public JSONObject parse(JSONObject jsonObject) {
		return jsonObject;
	}

	public String getUrl(String authCode, String phoneNumber, int requestType, String area_code) {
		StringBuilder url = new StringBuilder(IfaceVerifySmsCodeTask.url);
		
		// Outside REQUESTTYPE_VERIFICATIONPHONE with a logged-in user, authcookie stays empty, but
		// the parameter is still sent as "authcookie=".
		String authcookie = "";
		if (requestType == RegisterManager.REQUESTTYPE_VERIFICATIONPHONE && Passport.isLogin()) {
			authcookie = PassportUtil.getAuthcookie();
		}
		// Only authCode passes through PsdkUtils.encoding; area_code, phoneNumber and the chosen
		// authcookie are appended as given, and serviceId is always 1.
		url.append("?").append("area_code").append("=").append(area_code)
			.append("&").append("authCode").append("=").append(PsdkUtils.encoding(authCode))
			.append("&").append("cellphoneNumber").append("=").append(phoneNumber)
			.append("&").append("requestType").append("=").append(requestType)
			.append("&").append("authcookie").append("=").append(authcookie)
			.append("&").append("serviceId").append("=").append("1");
		// A non-empty must-verify token takes priority. The new-device token is sent only when
		// that token is empty and LoginFlow reports that the device needs verifying. In every
		// other case no token parameter is added.
		if (!TextUtils.isEmpty(LoginFlow.get().getMustverify_token())) {
			url.append("&").append("token").append("=").append(PsdkUtils.encoding(LoginFlow.get().getMustverify_token()));
		} else if (LoginFlow.get().isNeedVerifyDevice()) {
			url.append("&").append("token").append("=").append(PsdkUtils.encoding(LoginFlow.get().getNewdevice_token()));
		}
		return CommonParams.appendForGet(url.toString());
	}
}
