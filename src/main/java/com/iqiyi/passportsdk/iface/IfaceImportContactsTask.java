/*
 * Prepares a POST that imports contacts. getNameValue puts the stored authcookie and the caller's
 * contacts string into a map, and CommonParams.appendForPost turns it into form pairs. parse
 * returns the response JSON as text, or null when the response is null.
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

public class IfaceImportContactsTask extends AbsParser<String> {

    public List<? extends NameValuePair> getNameValue(String contacts) {
        List<NameValuePair> mNameValueList = new ArrayList<NameValuePair>();
        // A TreeMap hands the keys over in sorted order, with authcookie before contacts.
        TreeMap<String, String> tm = new TreeMap<String, String>();
        tm.put("authcookie", PassportUtil.getAuthcookie());
        tm.put("contacts", contacts);
        CommonParams.appendForPost(tm, mNameValueList);
        return mNameValueList;
    }

	public String getUrl() {
		return "https://passport.iqiyi.com/apis/user/import_contacts.action";
	}

	@Override
	public String parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            return jsonObject.toString();
        }else {
            return null;
        }
    }
}
