/*
 * Refreshes the current user's VIP level, status and deadline after a payment. It posts the app
 * version, platform code and device id with the auth cookie, then writes the reply into a clone of
 * the user info, which replaces the current user. A static counter lets a Q00302 reply re-issue
 * the request. The platform code depends on Taiwan mode and on whether the package is PPSYS.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Context;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PayUserHelper {
    public final static String QIYIYS = "com|qiyi|video".replace('|', '.');
    public final static String PPSYS = "tv.pps.mobile";
    /**
     * Shared across calls. It counts re-issues after a Q00302 reply and is reset to 0 on success,
     * failure or any other code.
     */
    private static int retry = 0;

    public static void updateUserInfoAfterPay() {
        // Trace: the first call sends with retry 0. A Q00302 reply sets it to 1 and sends again. A
        // second Q00302 sets it to 2, and this check resets it and stops, so a chain sends at most
        // two requests.
        if (retry > 1) {
            retry = 0;
            return;
        }
        // No query is made in Taiwan mode.
        if (Passport.client().isTaiwanMode()) {
            return;
        }

        List<NameValuePair> mNameValueList = new ArrayList<>();
        mNameValueList.add(new BasicNameValuePair("app_version", PsdkUtils.getVersionName(Passport.getApplicationContext())));
        mNameValueList.add(new BasicNameValuePair("platform", getBossPlatformCode(Passport.getApplicationContext())));
        mNameValueList.add(new BasicNameValuePair("device_id", Passport.getter().getDeviceId()));
        Hashtable<String, String> headers = new Hashtable<>();
        headers.put("Cookie", "P00001=" + PassportUtil.getAuthcookie());

        HttpRequest.create(JSONObject.class).method(HttpRequest.Method.POST)
                .url("https://vip-service.example/api/query-vip-info/query.action")
                .params(mNameValueList).headers(headers).maxRetry(1).request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String codeStr = obj.optString("code");
                JSONObject data = obj.optJSONObject("data");
                if ("Q00302".equals(codeStr)) {
                    retry++;
                    updateUserInfoAfterPay();
                }else if ("A00000".equals(codeStr) && data != null) {
                    retry = 0;
                    String level_id = data.optString("level_id");
                    String deadline = data.optString("deadline");
                    String status = data.optString("status");
                    // Changes go to a clone, which becomes the current user only if it has a vip
                    // block; otherwise nothing changes.
                    UserInfo cloneUserInfo = Passport.cloneUserInfo();

                    if ( cloneUserInfo.getLoginResponse().vip != null ) {

                        // An empty level or status keeps the existing value.
                        if (!PsdkUtils.isEmpty(level_id)) {
                            cloneUserInfo.getLoginResponse().vip.level = level_id;
                        }

                        if(!PsdkUtils.isEmpty(status)){
                            cloneUserInfo.getLoginResponse().vip.status = status;
                        }

                        // A yyyy-MM-dd HH:mm:ss server time is rewritten as year, month and day
                        // with Chinese unit characters. An empty or differently shaped deadline
                        // throws ParseException, so the old deadline is kept while level and
                        // status still apply.
                        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat client = new SimpleDateFormat("yyyy年MM月dd日");
                        try {
                            Date date = server.parse(deadline);
                            deadline = client.format(date);
                            cloneUserInfo.getLoginResponse().vip.deadline = deadline;
                        }catch (ParseException e ){
                            e.printStackTrace();
                        }

                        Passport.setCurrentUser(cloneUserInfo);
                    }

                } else {
                    retry =0;
                }
            }

            @Override
            public void onFailed(Object obj) {
                retry =0;
            }
        });
    }

    public static String getBossPlatformCode(Context context) {
        if (Passport.client().isTaiwanMode()) {
            // getAppId yields PPSYS only on an exact package match, so every other package gets
            // the QIYI codes.
            if (getAppId(context).equals(PPSYS)) {
                return "PLATFORM_CODE_PPS_TW";
            } else {
                return "PLATFORM_CODE_QIYI_TW";
            }
        } else {
            if (getAppId(context).equals(PPSYS)) {
                return "PLATFORM_CODE_PPS";
            } else {
                return "PLATFORM_CODE_QIYI";
            }
        }
    }

    public static String getAppId(Context mContext) {
        String pkgName = mContext.getPackageName();
        if (pkgName.equals(PPSYS)) {
            return PPSYS;
        } else if (pkgName.equals(QIYIYS)) {
            return QIYIYS;
        }
        return QIYIYS;
    }
}
