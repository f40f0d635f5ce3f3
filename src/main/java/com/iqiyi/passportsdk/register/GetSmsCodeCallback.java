/*
 * Reports the outcome of requesting an SMS code, including verification demands.
 */
package com.iqiyi.passportsdk.register;

public interface GetSmsCodeCallback {
    void onSuccess();

    void onFailed(String code, String msg);

    void onNeedVcode(String msg);

    void onVerifyUpSMS();

    void onNetworkError();
}
