/*
 * Callback for the outcomes of a password login, from network errors, success and failure to the
 * extra device, code and phone checks the server may demand.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.model.UserInfo;

public interface PwdLoginCallback {
    void onNetworkError();

    void onSuccess(UserInfo.LoginResponse loginResponse);

    void onFailed(UserInfo.LoginResponse loginResponse);

    void onNewDevice();

    void onProtect(String url);

    void onNewDeviceH5();

    void onNeedVcode(UserInfo.LoginResponse loginResponse);

    void onMustVerifyPhone();
}
