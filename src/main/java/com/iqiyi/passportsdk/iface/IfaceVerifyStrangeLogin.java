/*
 * Asks the user info endpoint for the ablogin field of the logged-in account and reads it back.
 * getNameValue builds sorted POST pairs holding the authcookie, the device IMEI and the MAC
 * address. getUrl gives the endpoint, and parse pulls data.ablogin out of a successful reply.
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class IfaceVerifyStrangeLogin extends AbsParser<Integer>
{
	@Override
	public Integer parse(JSONObject jsonObject)
	{
		String code = readString(jsonObject, "code");
		
		// Only code A00000 with a data object holding ablogin yields a number, and
		// readIntForceDefaultValue falls back to -1 for it. Every other reply gives null, so
		// callers must handle a null Integer.
		if (code.equals("A00000") && jsonObject.has("data")) {
			JSONObject dataJson = readObj(jsonObject, "data");
			if (dataJson != null && dataJson.has("ablogin")) {
				return readIntForceDefaultValue(dataJson, "ablogin", -1);
			}
		}
		
		return null;
	}
	
	public List<? extends NameValuePair> getNameValue() {
		List<NameValuePair> mNameValueList = new ArrayList<NameValuePair>();
		TreeMap<String, String> sortedParams = new TreeMap<String, String>();
		sortedParams.put("fields", "ablogin");
		sortedParams.put("authcookie", PassportUtil.getAuthcookie());
		sortedParams.put("serviceId", "1");
		// The IMEI goes through PsdkUtils.encoding, but the MAC address is put in as returned.
		sortedParams.put("imei", PsdkUtils.encoding(Passport.getter().getIMEI()));
		sortedParams.put("mac", Passport.getter().getMacAddress());
		CommonParams.appendForPost(sortedParams, mNameValueList);
		return mNameValueList;
	}
	
	public String getUrl() {
		return "https://account.example/apis/user/info.action?";
	}
}
