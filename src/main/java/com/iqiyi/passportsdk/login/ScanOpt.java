/*
 * Static helpers for QR scan login and authorization. doOptLogin chains two PassportApi calls,
 * qrTokenLogin and then qrTokenLoginConfirm with the same token, and reports to the Callback only
 * once the second succeeds or either one fails. gotoAuthorization turns a numeric action string
 * into an authorization action and opens the client's authorization page. onAuthorizationResult
 * later reads the AuthorizationCall stored in LoginFlow and clears it. setOnLoginListener
 * registers a login-success listener with LoginFlow that stops firing after a fixed window.
 */
package com.iqiyi.passportsdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.http.ICallback;

import org.qiyi.video.module.icommunication.Callback;

public class ScanOpt {

    /**
     * 扫码操作登录
     *
     * @param token
     * @param callback
     */
    public static void doOptLogin(final String token, final Callback callback) {
        // Confirmation runs only after the token login succeeds; a failure at this first step goes
        // to callback.onFail and skips confirmation.
        PassportApi.qrTokenLogin(token, new ICallback<Void>() {
            @Override
            public void onSuccess(Void t) {
               doOPTLoginDirect(token,callback);
            }

            @Override
            public void onFailed(Object obj) {
                if (callback != null) {
                    callback.onFail(obj);
                }
            }
        });
    }
    private static void doOPTLoginDirect(String token,final Callback callback){
        PassportApi.qrTokenLoginConfirm(token, new ICallback<Void>() {
            @Override
            public void onSuccess(Void t) {
                // The pingback is sent before the success callback, whether or not callback is
                // null.
                Passport.client().pingbackShow("accguard_scan_suc");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(Object obj) {
                if (callback != null) {
                    callback.onFail(obj);
                }
            }
        });

    }

    /**
     * Binds the token with a single PassportApi call and forwards its outcome; success carries
     * null data.
     */
    public static void ott_token_bind(String token, final Callback callback) {
        PassportApi.ott_token_bind(token, new ICallback<Void>() {
            @Override
            public void onSuccess(Void t) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(Object obj) {
                if (callback != null) {
                    callback.onFail(obj);
                }
            }
        });
    }

    /**
     * 去授权登录
     *
     * @param context
     * @param action
     * @param token
     */
    public static void gotoAuthorization(Context context, String action, String token, int requestCode) {
        // Only an Activity can be passed to the client's gotoAuthorization, so any other context
        // returns at once and nothing is reported back.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity act = (Activity) context;
        int call_action = getAuthorizationCallAction(action);
        Passport.client().gotoAuthorization(act, call_action, token, requestCode);
    }

    /**
     * 去授权登录回调
     *
     * @param resultCode
     * @param callback
     */
    public static void onAuthorizationResult(int resultCode, Callback callback) {
        // Success is reported only for RESULT_OK and a stored call with action
        // ACTION_QR_NEWDEVICE or ACTION_LOGIN. Here callback is not null-checked.
        if (resultCode == Activity.RESULT_OK) {
            // The stored call is read here and cleared below whatever the result code, so a
            // cancelled or failed flow leaves no stale call for the next result.
            AuthorizationCall authorizationCall = LoginFlow.get().getAuthorizationCall();
            if (authorizationCall != null && (authorizationCall.action == AuthorizationCall.ACTION_QR_NEWDEVICE ||
                    authorizationCall.action == AuthorizationCall.ACTION_LOGIN)) {
                callback.onSuccess(authorizationCall.data);
            }
        }
        //清除数据
        LoginFlow.get().setAuthorizationCall(null);
    }

    /**
     * 是否去授权页面
     *
     * @param action
     * @return
     */
    public static boolean ifgoAuthrization(String action) {
        // ACTION_LOGIN and ACTION_QR_NEWDEVICE open the authorization page. Null, empty or
        // non-numeric input parses to ACTION_LOGIN, so it also returns true.
        int call_action = getAuthorizationCallAction(action);
        if (call_action == AuthorizationCall.ACTION_QR_NEWDEVICE || call_action == AuthorizationCall.ACTION_LOGIN) {
            return true;
        }
        return false;
    }

    private static int getAuthorizationCallAction(String action) {
        // Defaults to ACTION_LOGIN when parsing is skipped or fails, e.g. "abc" gives 0 and "2"
        // gives 2.
        int call_action = AuthorizationCall.ACTION_LOGIN;
        if (!TextUtils.isEmpty(action)) {
            try {
                call_action = Integer.parseInt(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return call_action;
    }

    /**
     * 设置登录回调
     *
     * @param callback
     */
    public static void setOnLoginListener(final Callback callback) {
        // The listener fires only if login succeeds within 50000 ms of this call, through the
        // expire window of OnLoginSuccessListener. The callback is used without a null check, so
        // it has to be non-null.
        LoginFlow.get().setOnLoginSuccessListener(new OnLoginSuccessListener<Object>(null, 50000) {
            @Override
            public void onLoginSuccess() {
                callback.onSuccess(null);
            }
        });
    }
}
