/*
 * Passport is a static facade for the SDK. init stores the application context and the
 * main-process flag, loads the cached user and passes the config's getter, HTTP proxy, base core
 * and optional client into the ClientDelegate singleton. It also registers the built-in
 * IPassportApi. Almost every other method forwards to the UserManager, LoginManager or
 * ClientDelegate singletons. Until init has run, getCurrentUser reads the user through
 * PsdkContentProvider, and isMainProcess works out the process on each call. The getters return
 * only what init, or other code, has placed in ClientDelegate.
 */
package com.iqiyi.passportsdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.passportsdk.external.ClientDelegate;
import com.iqiyi.passportsdk.external.ConstantsGetter;
import com.iqiyi.passportsdk.external.IBaseCore;
import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.passportsdk.http.IHttpProxy;
import com.iqiyi.passportsdk.iface.IPassportApi;
import com.iqiyi.passportsdk.internal.UserManager;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.PwdLoginCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginOrRegisterBySmsCallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PsdkResources;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.qiyi.basecore.utils.ApplicationContext;

public class Passport {
    /**
     * Set by init or initForPlayerSDK. While it is null, getApplicationContext falls back to
     * ApplicationContext.app.
     */
    private static Context applicationContext;
    /**
     * Only init sets this. It chooses between in-process state and the fallbacks in getCurrentUser
     * and isMainProcess.
     */
    private static boolean isInit;
    /**
     * Computed once in init and read only while isInit is true.
     */
    private static boolean isMainProcess;

    /**
     * 使用Passport SDK功能之前，需要调用此方法初始化
     * @param context  传入application的context对象
     * @param config  passport配置信息
     */
    public static void init(Context context, PassportConfig config) {
        // The application context is kept rather than the caller's context, so a short-lived
        // context such as an Activity is not held by this static field.
        applicationContext = context.getApplicationContext();
        // getApplicationContext() already returns the field set on the line above.
        isMainProcess = PsdkUtils.isMainProcess(getApplicationContext());

        // From here on, getCurrentUser uses UserManager and isMainProcess returns the cached flag.
        isInit = true;
        UserManager.getInstance().loadCurrentUser(config.cache);
        ClientDelegate.getInstance().setGetter(config.getter);
        ClientDelegate.getInstance().setHttpProxy(config.httpProxy);
        ClientDelegate.getInstance().setBaseCore(config.basecore);
        // The built-in API is registered here, so getPassportApi only returns a registered API
        // after init.
        addHttpApi(IPassportApi.class);
        // The client and PsdkResources are set up only when the config supplies a client.
        if (config.client != null) {
            ClientDelegate.getInstance().setClient(config.client);
            PsdkResources.init(context);
        }
    }

    @Deprecated
    public static void initForPlayerSDK(Context context) {
        // Only the context is stored. isInit stays false, so getCurrentUser keeps going through
        // PsdkContentProvider.
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            return ApplicationContext.app;
        }
        return applicationContext;
    }

    public static ConstantsGetter getter() {
        return ClientDelegate.getInstance().getGetter();
    }

    public static IHttpProxy getHttpProxy() {
        return ClientDelegate.getInstance().getHttpProxy();
    }


    /**
     * 获取当前登录用户的信息<br>
     * 注意此方法返回的UserInfo数据引用，只能读取使用，绝对不能做修改操作<br>
     * 如果用户状态发生变化(登录或退出登录)，需要重新获取UserInfo的引用，也就是需要重新调用这个方法<br>
     */
    public static UserInfo getCurrentUser() {
        // After init the user comes from UserManager in this process. Before init it is fetched
        // through PsdkContentProvider.
        if (isInit) {
            return UserManager.getInstance().getCurrentUser();
        }
        return PsdkContentProvider.getUserInfo();
    }

    /**
     * 获取当前用户信息的完全copy对象<br>
     * 返回的UserInfo对象，可以任意修改不会影响SDK中的用户信息<br>
     * 如果需要某一块数据保持不变，可以先clone出来，等需要使用这块内容的时候，用setCurrentUser()将用户信息修改为原来值<br>
     * UserInfo在修改完成之后，请调用setCurrentUser()方法让PassportSDK更新用户信息<br>
     */
    public static UserInfo cloneUserInfo() {
        // Unlike getCurrentUser, this reads UserManager directly whether or not init has run.
        return UserManager.getInstance().getCurrentUser().clone();
    }

    /**
     * 更新当前登录用户的信息<br>
     * UserInfo在修改完成之后，请调用此方法让PassportSDK更新用户信息<br>
     * @param newUser 新的UserInfo对象，传null重置用户信息
     */
    public static void setCurrentUser(UserInfo newUser) {
        UserManager.getInstance().setCurrentUser(newUser);
    }

    public static boolean isLogin() {
        // The user counts as logged in only when its status equals USER_STATUS.LOGIN.
        return getCurrentUser().getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    /**
     * 登录回调接口
     * @param callback
     */
    public static void setCallback(PassportCallback callback) {
        LoginManager.getInstance().registerCallback(callback);
    }

    /**
     * 使用密码登录
     *
     * @param area_code    手机区号
     * @param name         用户名
     * @param password     密码
     * @param callback     接口回调
     */
    public static void loginByPassword(String area_code, String name, String password, PwdLoginCallback callback) {
        LoginManager.getInstance().loginByPassword(area_code, name, password, callback);
    }

    /**
     * 使用密码登录
     *
     * @param area_code    手机区号
     * @param name         用户名
     * @param password     密码
     * @param vcode        验证码(滑块验证)
     * @param callback     接口回调
     */
    public static void loginByPasswordAndVcode(String area_code, String name, String password, String vcode, PwdLoginCallback callback) {
        LoginManager.getInstance().loginByPasswordAndVcode(area_code, name, password, vcode, callback);
    }

    /**
     * 手机号码登录或注册
     *
     * @param requestType   手机获取验证码类型
     * @param area_code     手机区号
     * @param phoneNumber   手机号码
     * @param authCode      验证码
     * @param callback      接口回调
     */
    public static void loginOrRegisterBySms(int requestType, String area_code, String phoneNumber, String authCode, LoginOrRegisterBySmsCallback callback) {
        LoginManager.getInstance().loginOrRegisterBySms(requestType, area_code, phoneNumber, authCode, callback);
    }

    /**
     * 第三方登录请求，CallBack为交互回调接口
     *
     * @param auth     第三方登录返回的auth
     * @param callback 接口回调
     */
    public static void loginByAuth(String auth, RequestCallback callback) {
        // The area code and name are passed as empty strings, since the documentation says they
        // are needed only for phone one-click login.
        LoginManager.getInstance().loginByAuth("", "", auth, callback);
    }
    /**
     * 第三方登录请求，CallBack为交互回调接口
     *
     * @param area_code 有手机区号（仅在手机号一键登录需要）
     * @param name      有手机号（仅在手机号一键登录需要）
     * @param auth      第三方登录返回的auth或者运营商的auth
     * @param callback  接口回调
     */
    public static void loginByAuth(String area_code, String name, String auth, RequestCallback callback) {
        LoginManager.getInstance().loginByAuth(area_code, name, auth, callback);
    }

    /**
     * 清除用户登录状态
     */
    public static void logout() {
        // Same as logout(false).
        LoginManager.getInstance().logout(false);
    }

    /**
     * 清除用户登录状态
     *
     * @param clearAccount 透传给LoginManager.logout的unActive参数
     */
    public static void logout(boolean clearAccount) {
        LoginManager.getInstance().logout(clearAccount);
    }

    /**
     * 使用不同的authCookie认证用户信息
     *
     * @param cookie       新的cookie
     * @param authCallback 认证回调
     */
    public static void renewAuthcookie(String cookie, RequestCallback authCallback) {
        LoginManager.getInstance().renewAuthcookie(cookie, authCallback);
    }

    /**
     * 校验authcookie，判断登录态是否过期
     *
     * @param authCallback 回调
     */
    public static void authentication(@NonNull RequestCallback authCallback) {
        LoginManager.getInstance().authentication(authCallback);
    }

    /**
     * 校验authcookie，同时更新用户信息
     *
     * @param authCallback
     */
    public static void authAndUpdateUserInfo(@NonNull RequestCallback authCallback) {
        LoginManager.getInstance().updateUserInfoAndAuthentication(authCallback);
    }

    public static boolean isInit() {
        return isInit;
    }

    public static boolean isMainProcess() {
        // While initialized, the value cached in init is returned. Otherwise the process is
        // checked again on each call.
        if (isInit) {
            return isMainProcess;
        }
        return PsdkUtils.isMainProcess(getApplicationContext());
    }

    /**
     * 添加指定的HTTP接口<br>
     * @param api
     */
    public static void addHttpApi(Class api) {
        ClientDelegate.getInstance().addHttpApi(api);
    }

    /**
     * 获取已经添加的HTTP接口<br>
     * @param api
     * @param <T> null if this api had not be added before use
     */
    public static <T> T getHttpApi(Class<T> api) {
        // Returns whatever ClientDelegate holds for this interface, which is null if it was never
        // added.
        return ClientDelegate.getInstance().getHttpApi(api);
    }

    /**
     * 获取PassportSDK内置的Api
     */
    public static IPassportApi getPassportApi() {
        // This is the API that init registers. Every PassportApi request built from getPassportApi
        // relies on it.
        return getHttpApi(IPassportApi.class);
    }

    public static IClient client() {
        return ClientDelegate.getInstance().getClient();
    }

    public static IBaseCore basecore() {
        return ClientDelegate.getInstance().getBaseCore();
    }
}
