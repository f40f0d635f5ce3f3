/*
 * Callback for the register flows: success, server code and message, or network failure.
 */
package com.iqiyi.passportsdk.register;

/**
 * 网络请求回调
 */
public interface RequestCallback {

    void onSuccess();

    void onFailed(String errorCode, String errorMsg);

    void onNetworkError();
}
