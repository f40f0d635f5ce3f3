/*
 * A singleton that binds the logged-in account in two steps. It first asks PassportApi for the
 * account's atoken and phone. It then passes them, with the user id and a weak reference to the
 * context, to the client's sdkLogin().baiduSSO, which reports to the caller's callback.
 * loginAndBind first logs in with an authcookie and runs bind only on success.
 */
package com.iqiyi.passportsdk.thirdparty.baidu;

import android.content.Context;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.model.FailureState;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Binds the logged-in account to Baidu: the account's atoken and phone go to the host's Baidu SSO,
 * which reports through the given callback.
 */
public class BaiduPassportBinder {
    private static final BaiduPassportBinder instance = new BaiduPassportBinder();

    private BaiduPassportBinder() {
    }

    public static BaiduPassportBinder getInstance() {
        return instance;
    }

    public void bind(final Context context, final BaiduBindCallback callback) {
        PassportApi.getAtokenAndPhone(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null reply or a missing atoken yields an empty string here, and both end as an
                // ATOKEN failure.
                String atoken = data == null ? null : data.optString("atoken");
                if (PsdkUtils.isEmpty(atoken)) {
                    callback.onFailure(FailureState.ATOKEN);
                    return;
                }
                // The weak reference means the login does not keep the context alive while it
                // runs; phone becomes "" when absent.
                Passport.client().sdkLogin().baiduSSO(atoken, PassportUtil.getUserId(), data.optString("phone"),
                        new WeakReference<>(context), callback);
            }

            @Override
            public void onFailed(Object errorObject) {
                // A failed request reports the same ATOKEN code as a missing token, so the caller
                // cannot tell the two apart.
                callback.onFailure(FailureState.ATOKEN);
            }
        });
    }

    public void loginAndBind(String authcookie, final Context context, final BaiduBindCallback callback) {
        Passport.loginByAuth(authcookie, new RequestCallback() {
            @Override
            public void onSuccess() {
                bind(context, callback);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // The server's error code and message are dropped; every login failure, including
                // a network error, reports as LOGIN.
                callback.onFailure(FailureState.LOGIN);
            }

            @Override
            public void onNetworkError() {
                callback.onFailure(FailureState.LOGIN);
            }
        });
    }
}
