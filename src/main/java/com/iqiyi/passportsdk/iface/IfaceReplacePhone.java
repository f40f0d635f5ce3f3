/*
 * Prepares a POST that replaces the account's bound phone number and passes the response through
 * unchanged. The form carries the stored authcookie, the caller's SMS code, area code and phone,
 * serviceId 1 and envinfo, plus either is_direct or a token.
 */
package com.iqiyi.passportsdk.iface;

import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.register.RegisterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

// replace the bound phone number
public class IfaceReplacePhone extends AbsParser<JSONObject> {

    public List<? extends NameValuePair> getNameValue(boolean isMdevice, String authCode, String area_code,
                                       String phone) {
        List<NameValuePair> mNameValueList = new ArrayList<NameValuePair>();
        TreeMap<String, String> tm = new TreeMap<String, String>();
        tm.put("authcookie", PassportUtil.getAuthcookie());
        tm.put("authCode", authCode);
        tm.put("area_code", area_code);
        tm.put("cellphoneNumber", phone);
        tm.put("serviceId", "1");
        String token = RegisterManager.getInstance().getReplacePhoneToken();
        // When isMdevice is true or RegisterManager holds no replace-phone token, the request is
        // marked is_direct=1 and sends no token. Otherwise the stored token is sent and is_direct
        // is left out; for example, isMdevice false with token "t" sends token=t.
        if (isMdevice || TextUtils.isEmpty(token)) {
            tm.put("is_direct", "1");
        } else {
            tm.put("token", token);//移动端此参数则应该为空
        }
        tm.put("envinfo", Passport.getter().getEnvinfo());
        CommonParams.appendForPost(tm, mNameValueList);
        return mNameValueList;
    }

    public String getUrl() {
        return "https://passport.iqiyi.com/apis/phone/replace_phone.action";
    }

    @Override
    public JSONObject parse(JSONObject jsonObject) {
        return jsonObject;
    }
}
