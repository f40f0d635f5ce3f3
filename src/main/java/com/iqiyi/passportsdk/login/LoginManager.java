/*
 * Runs the login session for the passport SDK: password, SMS and auth-cookie login, session
 * refresh, real-name verification state and logout. Each path sends a request built by
 * Passport.getPassportApi() and maps the server's code string to one callback method. Successful
 * password and auth-cookie logins go through onGetUserInfo, which builds the current UserInfo,
 * writes login cookies for two domains and notifies the registered PassportCallback. Logout keeps
 * only the account name, area code and icon, and clears all WebView cookies. A failed server
 * logout is saved in preferences so handleLogoutInfo can resend it. The singleton also holds the
 * QC005 value shared by a password attempt and its vcode retry, the login type mirrored in
 * preferences, and a verification state re-read from a per-user store.
 */
package com.iqiyi.passportsdk.login;

import android.support.annotation.NonNull;
import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.iface.IfaceAuthTask;
import com.iqiyi.passportsdk.iface.parser.InfoParser;
import com.iqiyi.passportsdk.iface.parser.PwdLoginParser;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.internal.UserManager;
import com.iqiyi.passportsdk.model.PersonalInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginOrRegisterBySmsCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆相关业务管理
 */

public final class LoginManager {
    /**
     * synCookies writes the same three cookies to both of these domains.
     */
    private static final String QIYI_DOMAIN = ".iqiyi.com";
    private static final String GAME_CENTER_DOMAIN = ".pps.tv";
    /**
     * Preference keys, used both as in-memory names and as keys in the preference files.
     */
    public static final String SNS_LOGIN_TYPE = "SNS_LOGIN_TYPE";
    public static final String VERIFICATION_STATE = "VERIFICATION_STATE";
    public static final String LOGIN_FROM_PLUG = "LOGIN_FROM_PLUG";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LoginManager instance = null;
    /**
     * Set only by loginByPassword and read by loginByPasswordAndVcode, so a vcode retry sends the
     * same value as the password attempt before it.
     */
    private String qc005;
    /**
     * In-memory copy of SNS_LOGIN_TYPE; setLoginType keeps it and the preference file in step.
     */
    private int loginType = -1;
    /**
     * Cache only: getVerificationState overwrites it from the per-user store on every call.
     */
    private int verificationState = -1;
    /**
     * Single slot; registering again replaces the old callback. It gets onLogin for fresh logins
     * only, onLogout on every logout, and onLoginUserInfoChanged.
     */
    private PassportCallback passportCallback;

    /**
     * Values written to the VERIFICATION_STATE preference; -1 is also the default when nothing is
     * stored.
     */
    public static final int VERIFICATION_UNKNOW = -1;
    public static final int VERIFICATION_UNVERIFIED = 0;
    public static final int VERIFICATION_VERIFIED = 1;

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads from
     * both constructing it.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private LoginManager() {
        // The login type is loaded from preferences once, when the singleton is created. The
        // verification state is read from the current user's store on each get.
        loginType = getLoginTypeFromSP();
    }

    /**
     * 注册passportCallback，便于传递登录状态
     */
    public void registerCallback(PassportCallback callback) {
        // May be null; every caller checks for null before use.
        this.passportCallback = callback;
    }

    /**
     * 密码登陆接口
     */
    public void loginByPassword(final String area_code, final String name, String password,
                                final PwdLoginCallback callback) {
        // Refreshes QC005 for a new password attempt. A direct call to loginByPasswordAndVcode
        // without this step sends whatever value is already held, or null.
        qc005 = PsdkEncrypt.getQC005();
        // Resets the shared LoginFlow state only on a first attempt; the vcode retry skips this,
        // so state set by the earlier reply survives.
        LoginFlow.get().resetLoginState();
        // An empty vcode means no captcha was asked for yet.
        loginByPasswordAndVcode(area_code, name, password, "", callback);
    }

    /**
     * 密码+vcode 登陆接口
     */
    public void loginByPasswordAndVcode(final String area_code, final String name,
                                        String password, String vcode, final PwdLoginCallback callback) {
        // The password is passed through PsdkEncrypt.encrypt before sending, and the IMEI through
        // PsdkUtils.encoding.
        HttpRequest<UserInfo.LoginResponse> request = Passport.getPassportApi().pwdLogin(
                area_code, name, PsdkEncrypt.encrypt(password), vcode, qc005,
                Passport.getter().getMacAddress(),
                PsdkUtils.encoding(Passport.getter().getIMEI()),
                Passport.getter().getEnvinfo(), 1, 1);
        PwdLoginParser parser = new PwdLoginParser(PwdLoginParser.ACTION_LOGIN);
        // Fails after 6000 ms; a timeout reaches onFailed and is reported as onNetworkError.
        request.parser(parser).timeout(6000).request(new ICallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse loginResponse) {
                if (loginResponse != null) {
                    // Recorded for every parsed reply, whatever its code, before the code is
                    // dispatched.
                    LoginFlow.get().setInsecure_account(loginResponse.insecure_account == 1);

                    // This code stores the token and the account name as the email for the next
                    // step, then sends the caller to onNewDeviceH5.
                    if ("P00803".equals(loginResponse.code)) {
                        LoginFlow.get().setNewdevice_token(loginResponse.token, false);
                        LoginFlow.get().setNewdevice_email(name);
                        if (callback != null) {
                            callback.onNewDeviceH5();
                        }
                    } else if ("P00801".equals(loginResponse.code)) {
                        // This code stores the token and the new-device phone details in LoginFlow
                        // before onNewDevice, so the next screen can read them from there.
                        LoginFlow.get().setNewdevice_token(loginResponse.token, false);
                        LoginFlow.get().setNewdevice_phone(loginResponse.newdevice_phone);
                        LoginFlow.get().setNewdevice_areaCode(loginResponse.newdevice_area_code);
                        LoginFlow.get().setNeed_up_msg(loginResponse.need_up_msg);
                        LoginFlow.get().setRecommend_qrcode(loginResponse.recommend_qrcode);
                        LoginFlow.get().setMaster_device(loginResponse.master_device);

                        if (callback != null) {
                            callback.onNewDevice();
                        }
                    } else if ("P00807".equals(loginResponse.code)) {
                        // Only the token is kept, as the must-verify token, before
                        // onMustVerifyPhone.
                        LoginFlow.get().setMustverify_token(loginResponse.token);
                        if (callback != null) {
                            callback.onMustVerifyPhone();
                        }
                    } else if ("P00908".equals(loginResponse.code)) {
                        if (callback != null) {
                            callback.onProtect(loginResponse.msg);
                        }
                    } else if ("P00107".equals(loginResponse.code)) {
                        // The whole reply goes to onNeedVcode; the caller is expected to come back
                        // through loginByPasswordAndVcode with the entered code.
                        if (callback != null) {
                            callback.onNeedVcode(loginResponse);
                        }
                    } else if ("A00000".equals(loginResponse.code)) {
                        // The session is saved before the callback, so onSuccess already sees the
                        // new current user. isUpdate is false, so this counts as a fresh login.
                        onGetUserInfo(loginResponse, area_code, name, false);
                        if (callback != null) {
                            callback.onSuccess(loginResponse);
                        }
                    } else {
                        // Any code not matched above, including an empty one, ends up here with
                        // the full reply.
                        if (callback != null) {
                            callback.onFailed(loginResponse);
                        }
                    }
                } else {
                    // A reply the parser could not turn into an object is a failure with no data,
                    // not a network error.
                    if (callback != null) {
                        callback.onFailed(null);
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                // Transport failures and timeouts land here, not in onFailed of the caller.
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * 通过第三方应用调用接口进行登录
     */
    public void loginByAuth(final String area_code, final String name, final String auth, final RequestCallback callback) {

        // Taken when the call starts: if a session already exists, the fetched info refreshes it
        // and no fresh-login events fire.
        final boolean isUpdate = Passport.isLogin();  // true: 登录状态下，获取到的userinfo数据更新数据库，并保持登录态

        HttpRequest<PersonalInfo> request = Passport.getPassportApi().info(auth, 0,
                Passport.getter().getMacAddress(),
                PsdkUtils.encoding(Passport.getter().getIMEI()), 1);
        // The info endpoint is queried with the given auth value; success means the value is a
        // valid login.
        request.parser(new InfoParser()).request(new ICallback<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo personalInfo) {
                if (personalInfo == null) {
                    if (callback != null) {
                        callback.onFailed(null, null);
                    }
                } else if ("A00000".equals(personalInfo.code)) {
                    //数据化
                    UserInfo.LoginResponse object = PersonalInfo2LoginResponse(personalInfo);
                    // The converter does not fill cookie_qencry, so the auth value used for the
                    // query becomes the session's cookie.
                    object.cookie_qencry = auth;
                    onGetUserInfo(object, area_code, name, isUpdate);
                    if(callback != null){
                        callback.onSuccess();
                    }
                } else{
                    if(callback != null){
                        // Server code and message are passed through unchanged; the login state is
                        // not touched.
                        callback.onFailed(personalInfo.code, personalInfo.msg);
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }
    /**
     * 验证码登录或注册接口
     */
    public void loginOrRegisterBySms(int requestType, String area_code, String phoneNumber, String authCode,
                                     final LoginOrRegisterBySmsCallback callback){
        // No parser is set, so onSuccess receives the raw JSON reply.
        HttpRequest<JSONObject> request = Passport.getPassportApi().smsLoginOrRegister(area_code, phoneNumber,
                authCode, requestType, 1,
                Passport.getter().getIMEI(), Passport.getter().getMacAddress(),
                Passport.getter().getEnvinfo());
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // Success needs both code A00000 and a data object; a success code without data
                // falls through to onFailed.
                if ("A00000".equals(obj.optString("code"))) {
                    JSONObject data = obj.optJSONObject("data");
                    if (data != null) {
                        String authcookie = data.optString("authcookie");
                        // A reply without isNewUser is treated as a new user.
                        boolean isNewUser = data.optBoolean("isNewUser", true);
                        String token = data.optString("token");
                        //注册登录的时候需要保存接口数据用于设置密码操作
                        RegisterManager.getInstance().setSetPwdToken(token);
                        if(callback != null){
                            callback.onSuccess(authcookie, isNewUser);
                        }
                        // Return stops the fall-through to the failure callback below.
                        return;
                    }
                }
                if(callback != null){
                    // optString gives an empty string, not null, when the reply has no msg.
                    callback.onFailed(obj.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object o) {
                if(callback != null){
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * 更新用户信息的同时进行账号鉴权处理
     * 使用info接口，如果返回非A00000，则自动退出登录态
     */
    public void updateUserInfoAndAuthentication(@NonNull final RequestCallback authCallback) {
        // Resends any logout that failed earlier before checking the session, so it runs even when
        // no one is logged in.
        handleLogoutInfo();

        // Nothing is sent, and the callback is not called, when no one is logged in.
        if (!Passport.isLogin()) {
            return;
        }

        HttpRequest<PersonalInfo> request = Passport.getPassportApi().info(PassportUtil
                .getAuthcookie(), 0, Passport.getter().getMacAddress(),
                PsdkUtils.encoding(Passport.getter().getIMEI()), 1);
        // maxRetry(1) gives one extra attempt before onFailed.
        request.parser(new InfoParser()).maxRetry(1).request(new ICallback<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo personalInfo) {
                // Any code other than A00000 from the info request logs the user out. A reply
                // that could not be parsed, and a transport failure, leave the login state as it is.
                if (personalInfo == null) {
                    authCallback.onFailed(null, null);
                } else if ("A00000".equals(personalInfo.code)) {
                    UserInfo.LoginResponse object = PersonalInfo2LoginResponse(personalInfo);
                    // Reuses the stored authcookie, since the converted info does not carry one.
                    object.cookie_qencry = PassportUtil.getAuthcookie();
                    UserInfo currentUser = Passport.getCurrentUser();
                    // With isUpdate true, onGetUserInfo reads the area code and account from the
                    // current user itself, so these arguments are replaced there.
                    onGetUserInfo(object, currentUser.getAreaCode(), currentUser.getUserAccount(), true);
                    authCallback.onSuccess();
                } else {
                    //鉴权非正常时需退出登录
                    Passport.logout(true);
                    authCallback.onFailed(personalInfo.code, personalInfo.msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                authCallback.onNetworkError();
            }
        });
    }

    /**
     * Maps an info reply onto the LoginResponse shape that onGetUserInfo and synCookies consume;
     * cookie_qencry is left for the caller to set.
     */
    private UserInfo.LoginResponse PersonalInfo2LoginResponse(PersonalInfo personalInfo) {
        UserInfo.LoginResponse mLoginResponse = new UserInfo.LoginResponse();
        mLoginResponse.code = personalInfo.code;
        mLoginResponse.msg = personalInfo.msg;

        // Needs a non-null userInfo; only vipInfo is checked for null.
        mLoginResponse.setUserId(personalInfo.userInfo.uid);
        mLoginResponse.uname = personalInfo.userInfo.nickname;
        mLoginResponse.phone = personalInfo.userInfo.phone;
        mLoginResponse.area_code = personalInfo.userInfo.area_code;
        mLoginResponse.icon = personalInfo.userInfo.icon;
        mLoginResponse.accountType = personalInfo.userInfo.accountType;
        mLoginResponse.email = personalInfo.userInfo.email;
        mLoginResponse.birthday = personalInfo.userInfo.birthday;
        mLoginResponse.self_intro = personalInfo.userInfo.self_intro;
        mLoginResponse.city = personalInfo.userInfo.city;
        mLoginResponse.province = personalInfo.userInfo.province;
        mLoginResponse.gender = personalInfo.userInfo.gender;
        mLoginResponse.edu = personalInfo.userInfo.edu;
        mLoginResponse.industry = personalInfo.userInfo.industry;
        mLoginResponse.work = personalInfo.userInfo.work;
        mLoginResponse.real_name = personalInfo.userInfo.real_name;
        mLoginResponse.activated = personalInfo.userInfo.activated;

        // The Vip object always exists; it carries the outer reply's code and msg even when there
        // is no vipInfo.
        UserInfo.Vip mVip = new UserInfo.Vip();
        mVip.code = personalInfo.code;
        mVip.msg = personalInfo.msg;
        if (personalInfo.vipInfo != null) {
            mVip.level = personalInfo.vipInfo.level;
            mVip.status = personalInfo.vipInfo.status;
            mVip.pay_type = personalInfo.vipInfo.payType;
            mVip.name = personalInfo.vipInfo.name;
            mVip.v_type = personalInfo.vipInfo.vipType;
            mVip.type = personalInfo.vipInfo.type;
            mVip.deadline = personalInfo.vipInfo.deadline;
            mVip.surplus = personalInfo.vipInfo.surplus;
            mVip.autoRenew = personalInfo.vipInfo.autoRenew;
        }
        mLoginResponse.vip = mVip;
        return mLoginResponse;
    }

    /**
     * 登录后数据处理接口，包含保存cookie，保存用户信息等。
     * @param loginResponse 登陆信息
     */
    public void onGetUserInfo(UserInfo.LoginResponse loginResponse, String area_code, String name, boolean isUpdate) {
        // On an update, the area code and account always come from the current user and no login
        // pingback is sent.
        if (isUpdate) {
            area_code = Passport.getCurrentUser().getAreaCode();
            name = Passport.getCurrentUser().getUserAccount();
        } else {
            Passport.client().pingbackShow("login_success");
        }
        //账号操作
        boolean isThridLogin = PsdkUtils.isEmpty(name);
        UserInfo user = new UserInfo();
        user.setAuth(loginResponse.cookie_qencry);
        if (isThridLogin) {
            user.setUserAccount(null);
            user.setAreaCode(null);
            user.setLastIcon(null);
        } else {
            if (!PsdkUtils.isEmpty(name)) {
                // name is non-empty in this branch, so the account is set from it.
                user.setUserAccount(name);
            } else if (!PsdkUtils.isEmpty(loginResponse.phone)) {
                user.setUserAccount(loginResponse.phone);
            } else if (!PsdkUtils.isEmpty(loginResponse.email)) {
                user.setUserAccount(loginResponse.email);
            }
            user.setLastIcon(loginResponse.icon);
            user.setAreaCode(area_code);
        }
        // Status LOGIN is set before the user is installed, then cookies and the activated flag
        // are derived from the stored response.
        user.setLoginResponse(loginResponse);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        Passport.setCurrentUser(user);
        synCookies(loginResponse);
        // The activated flag is true only for the exact string "1"; null or any other value stores
        // false.
        saveActivated("1".equals(Passport.getCurrentUser().getLoginResponse().activated));

        // A login type still at -1 is set to 0, and a type set earlier by another login path is
        // kept.
        if (PassportUtil.getLoginType() == -1) {
            // 用户名密码登录方式
            PassportUtil.setLoginType(0);
        }

        // Fresh logins only; session refreshes pass isUpdate true and stay silent.
        if (passportCallback != null && !isUpdate) {
            passportCallback.onLogin(); // 抛出内部状态
        }

        // The success listener is one-shot: it is called once and then cleared, so a later login
        // does not call it again.
        if(LoginFlow.get().getOnLoginSuccessListener() != null){
            LoginFlow.get().getOnLoginSuccessListener().loginSuccess();
            LoginFlow.get().setOnLoginSuccessListener(null);
        }
    }

    public static final String LOGIN_MAIL_ACTIVATED = "LOGIN_MAIL_ACTIVATED";

    /**
     * Written on every login and reset to false by logout.
     */
    private void saveActivated(boolean isActivated) {
        Passport.basecore().saveKeyValue(LOGIN_MAIL_ACTIVATED, isActivated,
                UserManager.SHARED_PREFERENCES_NAME);
    }

    /**
     * Set all the cookies to {@link android.webkit.CookieManager}
     * domains are ".iqiyi.com" and ".pps.tv"
     *
     * @param loginResponse login response
     */
    private void synCookies(UserInfo.LoginResponse loginResponse) {
        // This JSON is URL-encoded and becomes the P00002 cookie value. A failed put is only
        // printed, so the cookie can carry fewer fields.
        JSONObject cookieJson = new JSONObject();

        try {
            cookieJson.put("uid", loginResponse.getUserId());
            cookieJson.put("user_name", loginResponse.uname);
            cookieJson.put("email", loginResponse.email);
            cookieJson.put("nickname", loginResponse.uname);
            cookieJson.put("pru", loginResponse.getUserId());
            cookieJson.put("type", loginResponse.accountType);
            cookieJson.put("pnickname", loginResponse.uname);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String value = null;
        try {
            // URL-encoding keeps the JSON's quotes, commas and braces out of the raw cookie value.
            value = URLEncoder.encode(cookieJson.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Any Throwable from the WebView cookie store is caught, so a cookie failure never stops
        // the login from completing.
        try {
            CookieSyncManager.createInstance(Passport.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            // P00001 holds the auth cookie, P00002 the encoded profile JSON, and P00003 the user
            // id, for each domain.
            cookieManager.setCookie(QIYI_DOMAIN, "P00001=" + loginResponse.cookie_qencry);
            cookieManager.setCookie(QIYI_DOMAIN, "P00002=" + value);
            cookieManager.setCookie(QIYI_DOMAIN, "P00003=" + loginResponse.getUserId());

            cookieManager.setCookie(GAME_CENTER_DOMAIN, "P00001=" + loginResponse.cookie_qencry);
            cookieManager.setCookie(GAME_CENTER_DOMAIN, "P00002=" + value);
            cookieManager.setCookie(GAME_CENTER_DOMAIN, "P00003=" + loginResponse.getUserId());
            // Flushes the cookies written above to storage.
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * removeCookie and clear the saved userinfo
     */
    private void removeCookie() {
        // Removes every cookie in the WebView store, not just the ones set by synCookies.
        CookieSyncManager.createInstance(Passport.getApplicationContext());
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (AndroidRuntimeException e) {
        }
    }

    /**
     * this method is to logout from SDK
     *
     * param unActive 表示是客户端对logout的请求，是自动处理还是非主动处理
     */
    public void logout(boolean unActive) {
        // The server is told only on a manual logout (unActive false) by a logged-in user;
        // automatic logouts clear local state only.
        if (!unActive && Passport.isLogin()) {
            httpLogout(PassportUtil.getAuthcookie());
        }
        //清空账号数据
        UserInfo user = new UserInfo();
        user.setUserAccount(Passport.getCurrentUser().getUserAccount());
        user.setAreaCode(Passport.getCurrentUser().getAreaCode());
        user.setLastIcon(Passport.getCurrentUser().getLastIcon());
        Passport.setCurrentUser(user);

        removeCookie();
        saveActivated(false);
        // -1 is the value onGetUserInfo checks to pick the default login type 0 on the next login.
        PassportUtil.setLoginType(-1);

        //清空三方登录数据
        Passport.client().sdkLogin().logout_baidu();
        Passport.client().sdkLogin().logout_facebook();
        Passport.client().sdkLogin().logout_huawei();
        Passport.client().sdkLogin().logout_xiaomi();

        // Called on every logout, automatic or manual.
        if (passportCallback != null) {
            passportCallback.onLogout();
        }
    }

    /**
     * A server logout that fails is saved under LOGIN_OUT_INFO so it can be resent later; a
     * success removes any saved value.
     */
    private void httpLogout(final String authcookie) {
        HttpRequest<JSONObject> request = Passport.getPassportApi().logout(authcookie);
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                clearLogoutInfo();
            }

            @Override
            public void onFailed(Object o) {
                // Only the latest failed cookie is kept, because each save overwrites the one
                // before.
                saveLogoutInfo(authcookie);
            }

            private void saveLogoutInfo(String cookie) {
                Passport.basecore().saveKeyValue(LOGIN_OUT_INFO, cookie,
                        UserManager.SHARED_PREFERENCES_NAME);
            }

            private void clearLogoutInfo() {
                Passport.basecore().removeKeyValue(LOGIN_OUT_INFO,
                        UserManager.SHARED_PREFERENCES_NAME);
            }
        });
    }

    private static final String LOGIN_OUT_INFO = "LOGIN_OUT_INFO";

    /**
     * Resends a saved failed logout; a success clears the saved cookie, and another failure saves
     * it again.
     */
    public void handleLogoutInfo() {
        String spcookie = Passport.basecore().getValue(LOGIN_OUT_INFO, null,
                UserManager.SHARED_PREFERENCES_NAME);
        if (!PsdkUtils.isEmpty(spcookie)) {
            httpLogout(spcookie);
        }
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, so the auth cookie is renewed at most once a day.
     */
    private static final long PERIOD_RENEW_AUTH = 24 * 60 * 60 * 1000;

    /**
     * 账号鉴权
     */
    public void authentication(@NonNull final RequestCallback authCallback) {
        // Without a session, nothing is sent and the callback is never called.
        if (!Passport.isLogin()) {
            return;
        }
        IfaceAuthTask task = new IfaceAuthTask();

        // Up to two retries. disableAddOtherParams keeps extra parameters off the URL built by
        // IfaceAuthTask.
        HttpRequest.create(JSONObject.class).url(task.getUrl(PassportUtil.getAuthcookie())).
                parser(task).maxRetry(2).disableAddOtherParams().request(new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        String code = obj.optString("code");
                        // Only the two codes in isLogoutCode end the session; every other code,
                        // including an empty one, counts as success.
                        if (isLogoutCode(code)) {
                            Passport.logout(true); // 非手动logout
                            authCallback.onFailed(code, obj.optString("msg"));
                        } else {
                            authCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(Object o) {
                        authCallback.onNetworkError();
                    }
                });
    }

    /**
     * 刷新authcookie
     */
    public void renewAuthcookie(final String authcookie, final RequestCallback callback) {
        // Returns silently, without a callback, when no one is logged in or no device fingerprint
        // is available.
        if (!Passport.isLogin() || PsdkUtils.isEmpty(Passport.getter().getDfp())) {
            return;
        }

        // The throttle time is stored per user id, so switching accounts does not inherit another
        // user's renewal time.
        final String key = "Last_RenewAuthcookie_Time_" + PassportUtil.getUserId();
        // -101 marks a missing key. The old preference file is then read with default 0, so a user
        // with no record at all renews right away.
        long lastTime = Passport.basecore().getValue(key, -101L, UserManager.SHARED_PREFERENCES_NAME);
        if (lastTime == -101L) {//从老passport 迁移数据
            lastTime = Passport.basecore().getValue(key, 0L, UserManager.DEPRECATED_SHAREPREFERENCE);
        }

        // Example: last renewal at T and now T + 3,600,000 ms; the gap is under 86,400,000, so the
        // call returns with no callback.
        if ((System.currentTimeMillis() - lastTime) < PERIOD_RENEW_AUTH) {
            return;
        }

        HttpRequest<JSONObject> request = Passport.getPassportApi().renewAuthcookie(authcookie,
                Passport.getter().getEnvinfo());
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // An empty code is treated as a network error, and the throttle time is not
                // updated.
                String code = obj.optString("code");
                if (PsdkUtils.isEmpty(code)) {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                } else if (isLogoutCode(code)) {
                    // Calls this class's logout with unActive true, so no server logout request is
                    // sent.
                    logout(true);
                    if (callback != null) {
                        Passport.basecore().saveKeyValue(key, System.currentTimeMillis(),
                                UserManager.SHARED_PREFERENCES_NAME);
                        callback.onFailed(code, obj.optString("msg"));
                    }
                } else {
                    // The renewed cookie is in data; setAuthcookie ignores an empty value or one
                    // equal to the current cookie.
                    String authcookie = obj.optString("data");
                    if (!PsdkUtils.isEmpty(authcookie)) {
                        setAuthcookie(authcookie);
                    }
                    if (callback != null) {
                        Passport.basecore().saveKeyValue(key, System.currentTimeMillis(),
                                UserManager.SHARED_PREFERENCES_NAME);
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * 查询实名认证状态
     */
    public void queryVerificationState(final RequestCallback callback) {
        // Maps the reply onto one of the three stored verification states.
        HttpRequest<JSONObject> request = Passport.getPassportApi().queryVerificationState(
                PassportUtil.getAuthcookie());
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                String code = obj.optString("code");
                // This code marks the account unverified, yet it is still a successful query for
                // the caller.
                if ("P00807".equals(code)) {
                    setVerificationState(VERIFICATION_UNVERIFIED);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("A00000".equals(code)) {
                    setVerificationState(VERIFICATION_VERIFIED);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // Any other code resets the stored state to unknown before reporting the
                    // failure.
                    setVerificationState(VERIFICATION_UNKNOW);
                    if (callback != null) {
                        callback.onFailed(code, obj.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                // A transport failure leaves the stored state unchanged.
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * 是否登出code
     */
    private boolean isLogoutCode(String code) {
        // Exactly these two codes make authentication and renewAuthcookie end the session.
        return "A00001".equals(code) || "A00005".equals(code);
    }

    /**
     * 获取QC005， 需要在加密请求时使用
     */
    public String getQC005() {
        // Null until loginByPassword runs for the first time.
        return qc005;
    }

    /**
     * 设置authcookie
     */
    public void setAuthcookie(String authcookie) {
        // No-op when logged out, when the new cookie is empty, or when it equals the current one,
        // so a repeated value does not replace the current user.
        if (!Passport.isLogin() || PsdkUtils.isEmpty(authcookie) || authcookie.equals(PassportUtil.getAuthcookie())) {
            return;
        }
        // The edited object is installed with setCurrentUser, so the new cookie goes through the
        // normal current-user path.
        UserInfo clone = Passport.cloneUserInfo();
        clone.getLoginResponse().cookie_qencry = authcookie;
        Passport.setCurrentUser(clone);
    }

    /**
     * userinfo 变化时同步cookie并通知
     */
    public void onLoginUserInfoChanged() {
        // Cookies are rebuilt from the current response, so renamed or edited profile fields reach
        // WebView.
        synCookies(Passport.getCurrentUser().getLoginResponse());
        if (passportCallback != null) {
            passportCallback.onLoginUserInfoChanged(); // 抛出内部状态
        }
    }

    private int getLoginTypeFromSP() {
        // -101 means the key is missing from the current file, and only then is the deprecated
        // file checked.
        int lt = Passport.basecore().getValue(SNS_LOGIN_TYPE, -101, UserManager.SHARED_PREFERENCES_NAME);
        if (lt == -101) {//从老passport 迁移数据
            try {
                // The old file may hold this key as a different type; a ClassCastException gives
                // -1.
                lt = Passport.basecore().getValue(SNS_LOGIN_TYPE, -1, UserManager.DEPRECATED_SHAREPREFERENCE);
            } catch (ClassCastException e) {
                return -1;
            }
            // Example: the old file holds 3, so 3 is copied to the current file and later reads
            // skip the migration. -1 is never copied.
            if (lt != -1) {
                Passport.basecore().saveKeyValue(SNS_LOGIN_TYPE, lt, UserManager.SHARED_PREFERENCES_NAME);
            }
        }
        return lt;
    }

    /**
     * 设置登录方式
     */
    public void setLoginType(int lt) {
        // Updates the field and the preference file together, so getLoginType and the next
        // singleton start agree.
        this.loginType = lt;
        Passport.basecore().saveKeyValue(SNS_LOGIN_TYPE, lt, UserManager.SHARED_PREFERENCES_NAME);
    }

    /**
     * 获取登录方式
     */
    public int getLoginType() {
        return loginType;
    }

    /**
     * Source-only marker with no members, for documenting int parameters that hold the
     * VERIFICATION_* values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerificationState {

    }

    /**
     * 获取实名认证状态
     */
    public int getVerificationState() {
        // Re-read on each call, because the store is chosen per user and may change when the
        // account switches.
        verificationState = getVerificationStateFromSP();
        // 优化：当处于登录状态且没有绑手机，那么就认为已经实名认证
        if (verificationState != VERIFICATION_VERIFIED && Passport.isLogin() && !PassportUtil.isNeedBindPhone()) {
            // Example: stored -1, logged in, no phone binding needed, so 1 is written to the store
            // and returned.
            setVerificationState(VERIFICATION_VERIFIED);
        }
        return verificationState;
    }

    /**
     * 设置实名认证状态
     */
    public void setVerificationState(int verificationState) {
        // Saved to the preference file named by getSpNameUserId, so each account keeps its own
        // state.
        this.verificationState = verificationState;
        Passport.basecore().saveKeyValue(VERIFICATION_STATE, verificationState, PassportUtil
                .getSpNameUserId());
    }

    private int getVerificationStateFromSP() {
        // Missing values read as VERIFICATION_UNKNOW.
        return Passport.basecore().getValue(VERIFICATION_STATE,
                VERIFICATION_UNKNOW, PassportUtil.getSpNameUserId());
    }

    public static final int SHOW_PROGRRESS = 0;
    public static final int HIDE_PROGRRESS = 1;
    public static final int SHOW_VERIFICATION_PHONE = 2;
    public static final int SHOW_FREQUENT_OPERATION = 3;
    public static final int SHOW_TOAST_MSG = 4;
    public static final int FINISH_ACTIVITY = 5;
}
