/*
 * Builds a GET address carrying the stored authcookie from PassportUtil, and keeps only the
 * response's data object.
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;

import org.json.JSONObject;

/**
 * 使用authcookie获取用户再验证时所需要的信息
 */
public class IfaceGetAtokenAndPhoneTask extends AbsParser<JSONObject> {
    public String getUrl() {
        final StringBuffer sb = new StringBuffer("https://passport.iqiyi.com/apis/user/get_pa_by_authcookie.action?")
                .append("authcookie")
                .append("=")
                .append(PassportUtil.getAuthcookie())
                .append("&");
        return CommonParams.appendForGet(sb.toString());
    }

    @Override
    public JSONObject parse(JSONObject jsonObject) {
        // Callers receive the data member, not the full response envelope.
        return readObj(jsonObject, "data");
    }
}
