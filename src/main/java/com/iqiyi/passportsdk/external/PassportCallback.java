/*
 * Three notifications, one for each kind of change in login state.
 */
package com.iqiyi.passportsdk.external;

/**
 * 登录状态回调，通过Passport.setCallback注册
 */
public interface PassportCallback {
    void onLogin();

    void onLogout();

    void onLoginUserInfoChanged();
}
