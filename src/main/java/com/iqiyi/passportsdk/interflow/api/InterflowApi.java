/*
 * Wraps the network calls behind interflow: fetching an opt_key for the logged-in user, trading an
 * opt_key for a login, refreshing SignChecker's list of authorized callers, and checking a game
 * package's signature with a signed form request. Every call is asynchronous and reports only
 * through the supplied callback or, for the caller list, through SignChecker's shared state. A
 * reply counts as success only when its code field is A00000, or, for the game check, when both
 * ret and data.code are 200.
 */
package com.iqiyi.passportsdk.interflow.api;

import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.iface.parser.PwdLoginParser;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterflowApi {

    static {
        // Registers the annotated interface when the class loads, before any method here asks
        // Passport.getHttpApi for it.
        Passport.addHttpApi(IInterflowApi.class);
    }

    /**
     * 生成token
     * @param callback
     */
    public static void generate_opt(final GetInterflowTokenCallback callback) {
        // Stays empty when no user is logged in, so the request is still sent, just without an
        // authcookie.
        String authcookie = "";
        if (Passport.isLogin()) {
            authcookie = PassportUtil.getAuthcookie();
        }
        HttpRequest<JSONObject> request = Passport.getHttpApi(IInterflowApi.class).generate_opt(authcookie);
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = json.optString("code");
                // A non-A00000 code, a missing data object and an empty opt_key all fall through
                // to the single onFail call below, so the callback hears exactly one outcome.
                if ("A00000".equals(code)) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        String opt_key = data.optString("opt_key");
                        if (!TextUtils.isEmpty(opt_key)) {
                            callback.onGetInterflowToken(opt_key);
                            return;
                        }
                    }
                }
                callback.onFail();
            }

            @Override
            public void onFailed(Object json) {
                callback.onFail();
            }
        });
    }

    /**
     * token验证
     * @param optKey
     * @param callback
     */
    public static void opt_login(String optKey, final RequestCallback callback) {
        HttpRequest<UserInfo.LoginResponse> request = Passport.getHttpApi(IInterflowApi.class).opt_login(optKey);
        // PwdLoginParser with the opt-login action turns the reply into a LoginResponse; a null
        // result is reported as onFailed(null, null), while transport errors go to onNetworkError.
        request.parser(new PwdLoginParser(PwdLoginParser.ACTION_OPT_LOGIN)).request(new ICallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse userInfo) {
                if (userInfo != null) {
                    if (userInfo.code.equals("A00000")) {
                        // Only a successful reply updates login state through LoginManager, and
                        // that happens before the caller's onSuccess runs.
                        LoginManager.getInstance().onGetUserInfo(userInfo, "", "", false);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(userInfo.code, userInfo.msg);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(null, null);
                    }
                }
            }

            @Override
            public void onFailed(Object e) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    public static void requestAuthlist() {
        // Reads the authorized-caller list as a JSON array string in the value field; a non-A00000
        // code, an unparsable value or a network failure leaves SignChecker's current list
        // untouched.
        HttpRequest
                .create(JSONObject.class)
                .method(HttpRequest.Method.GET)
                .url("https://puma-api.iqiyi.com/kestrel/fetch?key=passport-{authlist-[android]}")
                .request(new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        String code = response.optString("code");
                        if ("A00000".equals(code)) {
                            String value = response.optString("value");
                            JSONArray authorizedInfo = null;
                            try {
                                authorizedInfo = new JSONArray(value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (authorizedInfo != null) {
                                SignChecker.setAuthorizedCallers(authorizedInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object obj) {

                    }
                });
    }

    public static void verifyGameSign(String packageName, String sign, final RequestCallback requestCallback) {
        List<NameValuePair> mNameValueList = new ArrayList<NameValuePair>();
        // TreeMap keeps the keys sorted, so the signed string is always built in the order
        // packageMd5, packageName, sign_key, time, whatever the insertion order.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("packageName", packageName);
        params.put("packageMd5", sign);
        // Unix time in seconds, both posted as a parameter and included in the signed string.
        long time = System.currentTimeMillis() / 1000;
        params.put("time", time + "");
        params.put("sign_key", "YOUR_SIGN_KEY");

        StringBuilder requestParam = new StringBuilder();
        // Entries with empty values are left out of both the signed string and the form, and
        // sign_key enters the signed string only, never the posted form. Example: packageName a,
        // sign b, time 100 and key K give packageMd5=b&packageName=a&sign_key=K&time=100.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                requestParam.append(key).append("=").append(value).append("&");
                if (!"sign_key".equals(key)) {
                    mNameValueList.add(new BasicNameValuePair(key, value));
                }
            }
        }
        // Drops the trailing ampersand left by the loop.
        requestParam.deleteCharAt(requestParam.length() - 1);
        String beforeMD5 = requestParam.toString();
        // The MD5 of the joined string is posted as token next to the other parameters.
        mNameValueList.add(new BasicNameValuePair("token", PsdkUtils.md5(beforeMD5)));

        HttpRequest
                .create(JSONObject.class)
                .url("https://gameapi.if.iqiyi.com/gameapk/GameApk.GameApkAuth")
                .method(HttpRequest.Method.POST)
                .disableAddOtherParams()
                .params(mNameValueList)
                .request(new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        PassportLog.d("verifyGameSign", "json:%s", json.toString());
                        int ret = json.optInt("ret");
                        // Success needs both the outer ret and data.code to be 200. A non-200
                        // inner code reports data.message, while a non-200 ret or missing data
                        // reports ret with the outer msg.
                        if (ret == 200) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                int code = data.optInt("code");
                                if (code == 200) {
                                    requestCallback.onSuccess();
                                } else {
                                    requestCallback.onFailed(code + "", data.optString("message"));
                                }
                                return;
                            }
                        }
                        requestCallback.onFailed(ret + "", json.optString("msg"));
                    }

                    @Override
                    public void onFailed(Object obj) {
                        PassportLog.d("verifyGameSign", "onFailed");
                        requestCallback.onNetworkError();
                    }
                });
    }


}
