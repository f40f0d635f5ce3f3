/*
 * Pairs the presenter that starts a password login, with or without a verification code, with the
 * view it drives: a loading indicator plus one method per login outcome.
 */
package com.iqiyi.passportsdk.login;

public interface PwdLoginContract {

    interface Presenter {
        void login(String areaCode, String name, String pwd);

        void loginWithVcode(String areaCode, String name, String pwd, String vcode);
    }

    interface View {

        void showLoading();

        void dismissLoading();

        void onLoginNetworkError();

        void onLoginSuccess();

        void onLoginFailed(String errcode, String msg);

        void onLoginNewDevice();

        void onLoginNewDeviceH5();

        void onLoginVcode(String msg);

        void onLoginProtect(String url);

        void onLoginMustVerifyPhone();
    }
}
