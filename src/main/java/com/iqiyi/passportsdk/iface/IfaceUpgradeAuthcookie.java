/*
 * Builds the POST request that upgrades an auth cookie: getNameValue puts the stored authcookie
 * and the caller's tauthcookie into a sorted map and hands it to CommonParams.appendForPost to
 * fill the pair list, getUrl supplies the fixed endpoint, and parse passes the JSON reply back
 * unchanged.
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

public class IfaceUpgradeAuthcookie extends AbsParser<JSONObject>
{
    private static final String url = "https://account.example/apis/reglogin/upgrade_authcookie.action";
	@Override
	public JSONObject parse(JSONObject jsonObject)
	{
		return jsonObject;
	}
	
	public List<? extends NameValuePair> getNameValue(String tauthcookie) {
		List<NameValuePair> mNameValueList = new ArrayList<NameValuePair>();
		// A TreeMap keeps the keys in alphabetical order, so authcookie comes before tauthcookie
		// when the map is handed on.
		TreeMap<String, String> sortedParams = new TreeMap<String, String>();
		sortedParams.put("authcookie", PassportUtil.getAuthcookie());
		sortedParams.put("tauthcookie", tauthcookie);
		CommonParams.appendForPost(sortedParams, mNameValueList);
		return mNameValueList;
	}
	
	public String getUrl() {
		return url;
	}
}
