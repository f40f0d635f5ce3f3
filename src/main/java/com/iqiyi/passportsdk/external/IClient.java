/*
 * Contract the host app implements so the passport SDK can query feature switches, open host
 * screens and web pages, send pingbacks, show dialogs and drive third-party login SDKs.
 * ClientDelegate gets it either from setClient or by reflectively creating a fixed host class. It
 * calls initPassport on it from the main process to set up the SDK.
 */
package com.iqiyi.passportsdk.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduBindCallback;

import java.lang.ref.WeakReference;

import org.qiyi.video.module.icommunication.Callback;

public interface IClient {
    /**
     * Called by ClientDelegate.initPassport each time one of the delegate's getters finds its
     * field empty, so it can run more than once while those fields stay unset.
     */
    public void initPassport();

    //switches
    // 是否国内IP
    boolean isMainlandIP();
    // 是否台湾模式
    boolean isTaiwanMode();
    boolean isOpenMasterDevice(Context context);
    boolean isOpenAccountProtect(Context context);
    boolean isOpenEditPhone(Context context);
    boolean isOpenAppealSys(Context context);

    //base info
    String getSysLangString();
    void getFingerPrint();
    //activity
    void startOnlineServiceActivity(Activity activity);
    void showBillboard(Activity root);
    //url
    void toSafeCenter(Context context);
    /**
     * Though deprecated, both entries remain in the interface, so every implementation must still
     * supply them.
     */
    @Deprecated void toH5RetrievePassword(Context context);
    @Deprecated void toH5EditPwd(Context context,String token);
    void toH5BindEmail(Context context);
    void toH5ChangeEmail(Context context);
    void toH5LoginHistory(Context context);
    void toH5AppealSys();
    void toChangePhone(Context context);

    //pingback
    void pingbackShow(String currentPage);
    void pingbackClick(String currentPage, String clickBlock);
    void pingbackBlock(String currentPage, String clickBlock);


    void getSNSBindList(Context context, Handler mHandler);

    //拉起浏览器
    void jump2Webview(String targetURL, String loginAuthCookie);

    //show logout dialog
    void showLogoutDialog(Context context, Callback notifyViewNext);

    //授权
    void gotoAuthorization(Activity activity, int call_action,
                           String token, int requestCode);

    //show toast or dialog when verifyphone login
    void showdialogOrToastWhenVerifyPhone(int which, String msg);

    //处理微信分享成功后回调
    void handleWeixinShareResp(int errCode);

    /**
     * Returns the lifecycle and permission listener that the SDK notifies.
     */
    IListener listener();

    ISdkLogin sdkLogin();

    /**
     * Callbacks into the host for activity resume and pause, creation of the account and login
     * screens, password login success, and camera and storage permission outcomes.
     */
    interface IListener {
        void onActivityResume(Context context);
        void onActivityPause(Context context);
        void onAccountActvityCreate(Intent new_intent);
        void onLoginUiCreated(Intent intent, String from);
        void onPwdLoginSuccess();
        void onRequestPermissionsResult_camera(Context context, boolean granted, boolean isinit);
        void onNeverAskAgainChecked_camera(Context context, boolean granted, boolean checked);
        void onRequestPermissionsResult_storage(Context context,boolean granted, boolean checked);
        void onNeverAskAgainChecked_storage(Context context, boolean granted, boolean checked);
    }

    /**
     * Per-provider hooks for Facebook, Xiaomi, Baidu, Huawei and Weibo, each with its own enable
     * check alongside the login or logout calls.
     */
    interface ISdkLogin {
        /*facebook*/
        boolean isFacebookSdkLoginEnable(Context context);
        void facebook_init(ThirdLoginContract.View mView, ThirdLoginContract.Presenter mPresenter);
        void doFacebookLogin(Fragment fragment);
        /**
         * resultCode comes before requestCode, the reverse of Activity.onActivityResult, so
         * callers must pass them in this order.
         */
        void onFacebookLoginResult(int resultCode, int requestCode, Intent intent);
        /*xiaomi*/
        boolean isXiaomiSdkLoginEnable();
        void xiaomiSSO(long appId, String redirectURL, Activity activity, Handler mHandler);
        void logout_xiaomi();
        /*baidu*/
        void logout_baidu();
        boolean isBaiduSdkLoginEnable();
        void initBaiduSapi();
        void sendBaiduAtoken();
        /**
         * Takes the Context as a WeakReference plus a BaiduBindCallback, the same callback type
         * that onBaiduSSOSuccess receives.
         */
        void baiduSSO(String atoken, String uid, String phone, WeakReference<Context> mContext, BaiduBindCallback callback);
        void onBaiduSSOSuccess(BaiduBindCallback callback);
        // huawei
        boolean isHuaweiSdkLoginEnable(Context mContext);
        void logout_huawei();
        void logout_facebook();
        /*weibo*/
        boolean isWeiboSdkEnable(Context mContext);
        void doWeiboSDKLogin(Context mContext, ThirdLoginContract.View mView, ThirdLoginContract.Presenter mPresenter);
    }
}
