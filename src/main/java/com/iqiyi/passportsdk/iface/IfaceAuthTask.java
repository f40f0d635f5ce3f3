/*
 * Builds the GET address that fetches user info for an authcookie, also asking for the
 * insecure_account field, and hands the response back unchanged.
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;

import org.json.JSONObject;

/**
 * 使用authcookie获取用户信息的任务类
 */
public class IfaceAuthTask extends AbsParser<JSONObject> {

    public String getUrl(String authcookie) {
        // For authcookie "abc", the query so far is ?authcookie=abc&fields=insecure_account,
        // before the common parameters are added.
        String url = new StringBuilder("https://passport.iqiyi.com/apis/user/info.action").append("?")
                .append("authcookie").append("=")
                .append(authcookie)
                .append("&fields=insecure_account")
                .toString();
        url = CommonParams.appendForGet(url);
        return url;
    }


    @Override
    public JSONObject parse(JSONObject jsonObject) {
        return jsonObject;
    }
}
