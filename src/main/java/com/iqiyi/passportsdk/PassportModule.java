/*
 * Serves as the passport module's entry point for cross-module calls. A caller passes a
 * PassportExBean whose action number selects one of two paths: a synchronous read through
 * getDataFromModule and getData, or an operation through sendDataToModule and doAction that may
 * answer later through a Callback. Both entry points first check the bean's module id. Both also
 * hand the bean to PassportExBean.release in a finally block, so the caller must treat the bean as
 * consumed once the call returns. Reads mostly delegate to PassportUtil and Passport. Operations
 * start login, auth, binding, scan-login and phone-verification flows, and turn their asynchronous
 * results into onSuccess or onFail values.
 */
package com.iqiyi.passportsdk;

import android.support.v4.util.Pair;

import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.ScanOpt;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.PersonalInfo;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduBindCallback;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;
import com.iqiyi.passportsdk.utils.PayUserHelper;

import org.qiyi.video.module.action.passport.IPassportAction;
import org.qiyi.video.module.event.passport.UserTrackerFactory;
import org.qiyi.video.module.icommunication.BaseCommunication;
import org.qiyi.video.module.icommunication.Callback;

public class PassportModule extends BaseCommunication<PassportExBean> implements IPassportAction {
    /**
     * The holder class's static initializer builds the instance the first time get is called.
     * Java's class-initialization rules make that creation happen once, even with concurrent first
     * callers.
     */
    public static PassportModule get() {
        return PassportModule.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static PassportModule instance;

        static {
            instance = new PassportModule();
        }
    }

    /**
     * Runs once, when the singleton is built. It installs a factory on UserTrackerFactory that
     * returns a new UserTracker on each create call.
     */
    private PassportModule() {
        UserTrackerFactory.get().setSdkUserTrackerFactory(new UserTrackerFactory.ISdkUserTrackerFactory() {
            @Override
            public UserTrackerFactory.ISdkUserTracker create() {
                return new UserTracker();
            }
        });
    }

    public String getModuleName() {
        return "passport";
    }

    @Override
    public <V> V getDataFromModule(PassportExBean bean) {
        try {

            if (!checkActionModule(bean)) {
                return null;
            }

            return (V) this.getData(bean);
        } finally {
            // Runs on every path, including the early null return and any exception from getData,
            // so the bean's fields must not be read after this method returns.
            PassportExBean.release(bean);
        }
    }

    private Object getData(PassportExBean bean) {
        // Maps each read action number to one accessor. Any number without a case, including every
        // operation number in the 200s, yields null. Cases 120, 121, 1200 and 1211 pass the bean's
        // isStatic flag through to the matching vcode URL builder.
        switch (bean.getAction()) {
            case 100:
                return Passport.isLogin();
            case 101:
                return Passport.getCurrentUser();
            case 102:
                return PassportUtil.getAuthcookie();
            case 103:
                return PassportUtil.getUserId();
            case 104:
                return PassportUtil.getUserName();
            case 105:
                return PassportUtil.getUserIcon();
            case 106:
                return PassportUtil.getUserPhone();
            case 107:
                return PassportUtil.isVipValid();
            case 108:
                return PassportUtil.isHuangjinVip();
            case 109:
                return PassportUtil.isTaiwanVip();
            case 110:
                return PassportUtil.isMainlandVip();
            case 111:
                return PassportUtil.isBaiyinVip();
            case 112:
                return PassportUtil.isBaijinVip();
            case 113:
                return PassportUtil.isVipSuspended();
            case 114:
                return PassportUtil.isVipSuspendedNow();
            case 115:
                return PassportUtil.isVipSuspendedForever();
            case 116:
                return PassportUtil.isVipExpired();
            case 117:
                // isNeedBindPhone throws a RuntimeException when nobody is logged in. The
                // exception leaves getDataFromModule after the finally block has released the
                // bean.
                return PassportUtil.isNeedBindPhone();
            case 118:
                return PassportUtil.isEmailActivite();
            case 119:
                return PassportUtil.getVipDeadline();
            case 120:
                return PassportUtil.getPwdLoginVcodeUrl(bean.isStatic);
            case 121:
                return PassportUtil.getSendSmsVcodeUrl(bean.isStatic);
            case 122:
                return PassportUtil.getLoginType();
            case 123:
                return LoginFlow.get().getRequestCode();
            case 124:
                return PassportUtil.getVerificationState();
            case 125:
                // Requires a non-null bundle that carries an action string.
                return ScanOpt.ifgoAuthrization(bean.bundle.getString("action"));
            case 302:
                // Returns a copy made by Passport.cloneUserInfo rather than the instance that
                // getCurrentUser returns.
                return Passport.cloneUserInfo();
            case 1200:
                return PassportUtil.getLoginVcodeUrl(bean.isStatic);
            case 1211:
                return PassportUtil.getRegisterVcodeUrl(bean.isStatic);
            default:
                return null;

        }
    }

    @Override
    public void sendDataToModule(PassportExBean bean) {
        // Delegates with a null callback, so no result is reported back to the caller.
        this.sendDataToModule(bean, null);
    }

    @Override
    public <V> void sendDataToModule(PassportExBean bean, final Callback<V> callback) {
        try {
            if (!checkActionModule(bean)) {
                if (callback != null) {
                    callback.onFail(null);
                }

                if (checkEvent(bean)) {

                }
            } else {
                this.doAction(bean, callback);
            }
        } finally {
            // Runs as soon as doAction returns, usually before any network result arrives. That is
            // why doAction reads every bean field it needs before starting a request.
            PassportExBean.release(bean);
        }
    }

    /**
     * Dispatches an operation by action number. No asynchronous branch touches the incoming bean
     * inside its listener, because that bean is released once doAction returns. Results that need
     * a bean use a freshly obtained one instead. Unknown actions report onFail(null) when a
     * callback is present.
     */
    private <V> void doAction(PassportExBean bean, final Callback<V> callback) {
        switch (bean.getAction()) {
            case 200:
                // Without a callback, the auth-cookie login runs with a null RequestCallback. With
                // one, a failure becomes a bean with callbackCode 400 whose LoginResponse holds
                // the failure message. A network error becomes a bean with callbackCode 401.
                // Success passes the new current user's LoginResponse.
                if (callback == null) {
                    Passport.loginByAuth(bean.authcookie, null);
                } else {
                    Passport.loginByAuth(bean.authcookie, new RequestCallback() {
                        @Override
                        public void onFailed(String code, String failMsg) {
                            PassportExBean passportBean = PassportExBean.obtain();
                            passportBean.callbackCode = 400;
                            UserInfo.LoginResponse res = new UserInfo.LoginResponse();
                            res.msg = failMsg;
                            passportBean.errResponse = res;
                            callback.onFail(passportBean);
                        }

                        @Override
                        public void onSuccess() {
                            callback.onSuccess((V) Passport.getCurrentUser().getLoginResponse());
                        }

                        @Override
                        public void onNetworkError() {
                            PassportExBean passportBean = PassportExBean.obtain();
                            passportBean.callbackCode = 401;
                            callback.onFail(passportBean);
                        }
                    });
                }
                break;
            case 201:
                // The bean's isStatic flag is inverted before being passed to logout.
                Passport.logout(!bean.isStatic);
                break;
            case 202:
                // On failure, the error code is stored in LoginFlow as the logout code before the
                // message reaches the callback. Network errors produce no callback at all.
                Passport.authentication(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailed(String code, String failMsg) {
                        LoginFlow.get().setLogoutCode(code);
                        callback.onFail(failMsg);
                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
                break;
            case 203:
                // Same reporting as case 202, but no logout code is recorded. Network errors stay
                // silent.
                Passport.authAndUpdateUserInfo(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailed(String code, String failMsg) {
                        callback.onFail(failMsg);
                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
                break;
            case 204:
                PassportApi.getPersonalInfo(new ICallback<PersonalInfo>() {
                    @Override
                    public void onSuccess(PersonalInfo result) {
                        callback.onSuccess((V) result);
                    }

                    @Override
                    public void onFailed(Object obj) {
                        callback.onFail(obj);
                    }
                });
                break;
            case 205:
                PassportApi.verifyStrangeLogin(new ICallback<Integer>() {
                    @Override
                    public void onSuccess(Integer obj) {
                        // Only a server value of 1 or 2 counts as success. Any other value, a
                        // null, or a failure leaves the callback uncalled.
                        if (obj != null && (obj == 1 || obj == 2)) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(Object obj) {
                    }
                });
                break;
            case 206:
                PassportApi.importContacts(bean.contacts, new ICallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess((V) result);
                    }

                    @Override
                    public void onFailed(Object obj) {
                        callback.onFail(obj);
                    }
                });
                break;
            case 207:
                // Repeats auth-cookie login using the current user's stored cookie. getAuthcookie
                // gives null when nobody is logged in.
                Passport.loginByAuth(PassportUtil.getAuthcookie(), null);
                break;
            case 208:
                PassportApi.getBindInfo(new ICallback<UserBindInfo>() {
                    @Override
                    public void onSuccess(UserBindInfo result) {
                        callback.onSuccess((V) result);
                    }

                    @Override
                    public void onFailed(Object obj) {
                        callback.onFail(obj);
                    }
                });
                break;
            case 209:
                Passport.renewAuthcookie(bean.authcookie, new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailed(String code, String failMsg) {
                        // Failure is reported as a Pair of code and message, where the other cases
                        // pass the message alone.
                        callback.onFail(Pair.create(code, failMsg));
                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
                break;
            case 210:
                // Refreshes user info after payment only for a logged-in user; otherwise nothing
                // happens.
                if (Passport.isLogin()) {
                    PayUserHelper.updateUserInfoAfterPay();
                }
                break;
            case 211:
                BaiduPassportBinder.getInstance().bind(Passport.getApplicationContext(), new BaiduBindCallback() {
                    @Override
                    public void onSuccess(String bduid, String bduss) {
                        // A newly obtained bean carries bduid and bduss back to the caller. On
                        // failure the int error code is passed to onFail boxed.
                        PassportExBean bean = PassportExBean.obtain();
                        bean.bduid = bduid;
                        bean.bduss = bduss;
                        callback.onSuccess((V) bean);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        callback.onFail(errorCode);
                    }
                });
                break;
            case 212:
                // bean.authcookie is read here, at call time, before the incoming bean is
                // released. Results are reported the same way as in case 211.
                BaiduPassportBinder.getInstance().loginAndBind(bean.authcookie, Passport.getApplicationContext(), new BaiduBindCallback() {
                    @Override
                    public void onSuccess(String bduid, String bduss) {
                        PassportExBean bean = PassportExBean.obtain();
                        bean.bduid = bduid;
                        bean.bduss = bduss;
                        callback.onSuccess((V) bean);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        callback.onFail(errorCode);
                    }
                });
                break;
            case 213:
                Passport.client().sdkLogin().initBaiduSapi();
                break;
            case 214:
                // Passes the callback through unchanged, so the client decides when and whether it
                // fires.
                Passport.client().showLogoutDialog(bean.context, callback);
                break;
            case 215:
                LoginManager.getInstance().queryVerificationState(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        // Unlike cases 202 and 203, every outcome here checks the callback for
                        // null, and a network error reports onFail(null).
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(String code, String failMsg) {
                        if (callback != null) {
                            callback.onFail(failMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                    }
                });
                break;
            case 216:
                // Without a bundle the action is skipped and the callback is never called. The
                // same holds for cases 217 to 219.
                if (bean.bundle != null) {
                    String token = bean.bundle.getString("token");
                    ScanOpt.doOptLogin(token, callback);
                }
                break;
            case 217:
                if (bean.bundle != null) {
                    String token = bean.bundle.getString("token");
                    ScanOpt.ott_token_bind(token, callback);
                }
                break;
            case 218:
                if (bean.bundle != null) {
                    String action = bean.bundle.getString("action");
                    String token = bean.bundle.getString("token");
                    // Bundle.getInt returns 0 when requestCode is absent.
                    int requestCode = bean.bundle.getInt("requestCode");
                    ScanOpt.gotoAuthorization(bean.context, action, token, requestCode);
                }
                break;
            case 219:
                if (bean.bundle != null) {
                    // An absent resultCode reads as 0.
                    int resultCode = bean.bundle.getInt("resultCode");
                    ScanOpt.onAuthorizationResult(resultCode, callback);
                }
                break;
            case 220:
                // The callback is kept by ScanOpt as a listener, so it can fire after this call
                // has returned.
                ScanOpt.setOnLoginListener(callback);
                break;
            case 221:
                Passport.client().sdkLogin().sendBaiduAtoken();
                break;
            case 222:
                // The progress is shown before the query and hidden first on every outcome. The
                // callback fires only once the phone is verified; on any other outcome it is never
                // called.
                int verification_state = PassportUtil.getVerificationState();

                // When the stored state is already verified, success is reported at once, with no
                // query and no dialog.
                if (verification_state == LoginManager.VERIFICATION_VERIFIED) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    Passport.client().showdialogOrToastWhenVerifyPhone(LoginManager.SHOW_PROGRRESS, null);
                    LoginManager.getInstance().queryVerificationState(new RequestCallback() {
                        @Override
                        public void onSuccess() {
                            Passport.client().showdialogOrToastWhenVerifyPhone(LoginManager.HIDE_PROGRRESS, null);
                            // The state is read again here because the query that just finished is
                            // what updates it.
                            int verification_state = PassportUtil.getVerificationState();

                            if (verification_state == LoginManager.VERIFICATION_VERIFIED) {
                                // A verified result closes the activity before reporting success.
                                // Any other state shows the verify-phone prompt instead.
                                Passport.client().showdialogOrToastWhenVerifyPhone(LoginManager.FINISH_ACTIVITY, null);
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            } else {
                                Passport.client().showdialogOrToastWhenVerifyPhone(LoginManager.SHOW_VERIFICATION_PHONE, null);
                            }
                        }

                        @Override
                        public void onFailed(String code, String failMsg) {
                            Passport.client().showdialogOrToastWhenVerifyPhone(LoginManager.HIDE_PROGRRESS, null);

                            // Code A00101 gets its own frequent-operation dialog. Any other
                            // failure code shows a toast with the server's message.
                            if ("A00101".equals(code)) {
                                Passport.client().showdialogOrToastWhenVerifyPhone(LoginManager.SHOW_FREQUENT_OPERATION, null);
                            } else {
                                Passport.client().showdialogOrToastWhenVerifyPhone(LoginManager.SHOW_TOAST_MSG, failMsg);
                            }
                        }

                        @Override
                        public void onNetworkError() {
                            Passport.client().showdialogOrToastWhenVerifyPhone(LoginManager.HIDE_PROGRRESS, null);
                            // A network error shows the toast with a null message.
                            Passport.client().showdialogOrToastWhenVerifyPhone(LoginManager.SHOW_TOAST_MSG, null);
                        }
                    });
                }
                break;
            case 300:
                // Replaces the current user with the bean's userInfo.
                Passport.setCurrentUser(bean.userInfo);
                break;
            case 301:
                PassportUtil.setVipSuspendNormal();
                break;
            case 303:
                if (Passport.isLogin()) {
                    // The insecure flag is true only when insecure_account is exactly 1.
                    LoginFlow.get().setInsecure_account(Passport.getCurrentUser().getLoginResponse().insecure_account == 1);
                }
                break;
            case 304:
                RegisterManager.getInstance().upgradeAuthcookie(bean.authcookie);
                break;
            case 305:
                if (bean.bundle != null) {
                    // A missing verify_status reads as 0 and so sets the state to unverified. Only
                    // a value of 1 means verified.
                    int verify_status = bean.bundle.getInt("verify_status");
                    if (verify_status == 1) {
                        LoginManager.getInstance().setVerificationState(LoginManager.VERIFICATION_VERIFIED);
                    } else {
                        LoginManager.getInstance().setVerificationState(LoginManager.VERIFICATION_UNVERIFIED);
                    }
                }
                break;
            default:
                if (callback != null) {
                    callback.onFail(null);
                }
                break;

        }
    }

    // module id of passport actions
    private boolean checkActionModule(PassportExBean bean) {
        // A null bean fails this check, which makes both entry points reject it.
        if (bean != null) {
            int moduleAction = bean.getModule();
            return moduleAction == 8388608;
        }
        return false;
    }

    // module id of passport events
    private boolean checkEvent(PassportExBean bean) {
        // Applies the same test as checkActionModule, but against the event id. The two ids
        // differ, so a bean can pass at most one of the checks.
        if (bean != null) {
            int moduleEvent = bean.getModule();
            return moduleEvent == 12582912;
        }
        return false;
    }
}
