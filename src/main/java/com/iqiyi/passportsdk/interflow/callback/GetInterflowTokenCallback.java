/*
 * Receives the interflow token on success, or a bare failure.
 */
package com.iqiyi.passportsdk.interflow.callback;

public interface GetInterflowTokenCallback {
    void onGetInterflowToken(String token);
    void onFail();
}
