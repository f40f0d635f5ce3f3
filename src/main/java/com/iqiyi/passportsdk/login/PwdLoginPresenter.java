/*
 * Starts password logins through Passport and turns the PwdLoginCallback results into calls on the
 * view. Both entry points show loading first and hand the same callback object to Passport. Every
 * callback method dismisses loading before forwarding its outcome, so each showLoading is paired
 * with a dismissLoading. The view is held by a strong reference for the presenter's whole life.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.model.UserInfo;

public class PwdLoginPresenter implements PwdLoginContract.Presenter {

    private PwdLoginContract.View mView;

    public PwdLoginPresenter(PwdLoginContract.View view) {
        mView = view;
    }

    /**
     * 密码登录
     *
     * @param area_code
     * @param name
     * @param pwd
     */
    @Override
    public void login(String area_code, String name, String pwd) {
        mView.showLoading();
        Passport.loginByPassword(area_code, name, pwd, mLoginCallback);
    }

    /**
     * 密码登录(带有验证码)
     *
     * @param area_code
     * @param name
     * @param pwd
     * @param vcode
     */
    @Override
    public void loginWithVcode(String area_code, String name, String pwd, String vcode) {
        mView.showLoading();
        Passport.loginByPasswordAndVcode(area_code, name, pwd, vcode, mLoginCallback);
    }

    /**
     * Created once per presenter and reused by both login calls; it reads mView when a result
     * arrives, not when the login starts.
     */
    private PwdLoginCallback mLoginCallback = new PwdLoginCallback() {

        @Override
        public void onNetworkError() {
            mView.dismissLoading();
            mView.onLoginNetworkError();
        }

        @Override
        public void onSuccess(UserInfo.LoginResponse loginResponse) {
            mView.dismissLoading();
            mView.onLoginSuccess();
        }

        @Override
        public void onFailed(UserInfo.LoginResponse loginResponse) {
            mView.dismissLoading();
            // A null response still reaches the view, as onLoginFailed(null, null).
            String msg = null;
            String code = null;
            if (loginResponse != null) {
                msg = loginResponse.msg;
                code = loginResponse.code;
            }
            mView.onLoginFailed(code, msg);
        }

        @Override
        public void onNewDevice() {
            mView.dismissLoading();
            mView.onLoginNewDevice();
        }

        @Override
        public void onProtect(String url) {
            mView.dismissLoading();
            mView.onLoginProtect(url);
        }

        @Override
        public void onNewDeviceH5() {
            mView.dismissLoading();
            mView.onLoginNewDeviceH5();
        }

        @Override
        public void onNeedVcode(UserInfo.LoginResponse loginResponse) {
            mView.dismissLoading();
            // Only the message is passed on for a code request; it is null when the response is
            // missing.
            String msg = null;
            if (loginResponse != null) {
                msg = loginResponse.msg;
            }
            mView.onLoginVcode(msg);
        }

        @Override
        public void onMustVerifyPhone() {
            mView.dismissLoading();
            mView.onLoginMustVerifyPhone();
        }
    };
}
