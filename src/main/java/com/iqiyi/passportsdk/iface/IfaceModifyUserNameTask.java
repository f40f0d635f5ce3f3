/*
 * Prepares a POST that changes the nickname: the stored authcookie and the new nickname go through
 * a sorted map into form pairs. parse keeps only the response's code field as a string.
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class IfaceModifyUserNameTask extends AbsParser<String> {

	public String getUrl() {
		return "https://passport.iqiyi.com/apis/user/update_info.action?";
	}

    public List<? extends NameValuePair> getNameValue(String nickname){
        List<NameValuePair> mNameValuePairList = new ArrayList<NameValuePair>();
        TreeMap<String, String> tm = new TreeMap<String, String>();
        tm.put("authcookie", PassportUtil.getAuthcookie());
        tm.put("nickname", nickname);
        CommonParams.appendForPost(tm, mNameValuePairList);
        return mNameValuePairList;
    }
	
	@Override
	public String parse(JSONObject jsonObject) {
		String code = null;
		// toString() runs outside the try, so a null response throws here instead of yielding
		// null.
		String strJsonObj = jsonObject.toString();
		try {
			// Reparsing the text gives a separate object; any exception from reparsing or from
			// reading code leaves code null.
			JSONObject jsonObj = new JSONObject(strJsonObj);
			code = readString(jsonObj, "code");
		} catch (Exception e) {
			code = null;
		}finally{
			// Clearing the parameter only affects this local reference; the caller's object is
			// untouched.
			jsonObject = null;
		}
		return code;
	}

}
