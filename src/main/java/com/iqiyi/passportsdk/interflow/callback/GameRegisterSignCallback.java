/*
 * Receives the outcome of a game signature registration, with a message on failure.
 */
package com.iqiyi.passportsdk.interflow.callback;

public interface GameRegisterSignCallback {
    void onSuccess();
    void onFail(String msg);
}
