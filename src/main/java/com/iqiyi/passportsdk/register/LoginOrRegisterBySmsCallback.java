/*
 * Reports success with an auth cookie and new-user flag, a failure message, or a network error.
 */
package com.iqiyi.passportsdk.register;

public interface LoginOrRegisterBySmsCallback {
    void onSuccess(String authcookie, boolean isNewUser);

    void onFailed(String msg);

    void onNetworkError();

}
