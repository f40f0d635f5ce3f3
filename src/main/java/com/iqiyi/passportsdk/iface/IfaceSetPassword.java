/*
 * Prepares a POST that sets the account password and returns the response unchanged. The form
 * carries the stored authcookie, the password encrypted by PsdkEncrypt, the caller's token, and
 * the device IMEI, MAC and envinfo from Passport.getter().
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class IfaceSetPassword extends AbsParser<JSONObject> {
    private static final String url = "https://passport.iqiyi.com/pages/secure/password/set_pwd.action";

    public List<? extends NameValuePair> getNameValue(String pwd, String token) {
        List<NameValuePair> mNameValueList = new ArrayList<NameValuePair>();
        TreeMap<String, String> tm = new TreeMap<String, String>();
        tm.put("authcookie", PassportUtil.getAuthcookie());
        // The raw pwd never enters the map; only its encrypted form does.
        tm.put("password", PsdkEncrypt.encrypt(pwd));
        tm.put("token", token);
        // Only the IMEI is URL-encoded before going into the map; the MAC and envinfo are stored
        // as returned.
        tm.put("imei", PsdkUtils.encoding(Passport.getter().getIMEI()));
        tm.put("mac", Passport.getter().getMacAddress());
        tm.put("envinfo", Passport.getter().getEnvinfo());
        CommonParams.appendForPost(tm, mNameValueList);
        return mNameValueList;
    }

    public String getUrl() {
        return url;
    }


    @Override
    public JSONObject parse(JSONObject jsonObject) {
        return jsonObject;
    }
}
