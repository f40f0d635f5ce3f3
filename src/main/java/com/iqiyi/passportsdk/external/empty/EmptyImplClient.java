/*
 * Supplies an IClient whose hooks do nothing: feature and capability checks answer false,
 * navigation, dialog and analytics calls return without acting, and getSysLangString yields null.
 * listener() and sdkLogin() build a new stateless inner object on each call, and those objects'
 * callbacks are empty too. Callers that pass a Handler, Callback or bind callback into these
 * methods never receive a reply, so any flow waiting on one keeps waiting.
 */
package com.iqiyi.passportsdk.external.empty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduBindCallback;

import java.lang.ref.WeakReference;

import org.qiyi.video.module.icommunication.Callback;

public class EmptyImplClient implements IClient {
    @Override
    public void initPassport() {

    }

    //是否为大陆IP
    @Override
    public boolean isMainlandIP() {
        // Returns false for every call, so any branch keyed on a mainland IP takes its other path.
        return false;
    }

    //是否为台湾模式
    @Override
    public boolean isTaiwanMode() {
        return false;
    }

    //是否是主设备
    @Override
    public boolean isOpenMasterDevice(Context context) {
        // The four switches here ignore the Context and return false, so master-device,
        // account-protect, phone-edit and appeal features all read as off.
        return false;
    }

    //帐户保护模式开关
    @Override
    public boolean isOpenAccountProtect(Context context) {
        return false;
    }

    //编辑手机号
    @Override
    public boolean isOpenEditPhone(Context context) {
        return false;
    }

    //账号申诉模式开关
    @Override
    public boolean isOpenAppealSys(Context context) {
        return false;
    }

    @Override
    public String getSysLangString() {
        // Returns null rather than a language string, so callers must handle null before using the
        // value.
        return null;
    }

    //风控指纹
    @Override
    public void getFingerPrint() {

    }

    //客服
    @Override
    public void startOnlineServiceActivity(Activity mActivity) {

    }

    //弹出公告
    @Override
    public void showBillboard(Activity mActivity) {

    }

    //账号安全
    @Override
    public void toSafeCenter(Context ctx) {

    }

    //找回密码
    @Override
    public void toH5RetrievePassword(Context ctx) {

    }

    //修改密码H5
    @Override
    public void toH5EditPwd(Context ctx, String authCookie) {

    }

    //绑定邮箱
    @Override
    public void toH5BindEmail(Context ctx) {

    }


    @Override
    public void toH5ChangeEmail(Context ctx) {

    }

    //登录设备管理
    @Override
    public void toH5LoginHistory(Context ctx) {

    }

    //账号申诉功能
    @Override
    public void toH5AppealSys() {

    }

    //账号手机改绑
    @Override
    public void toChangePhone(Context ctx) {

    }

    //根据失败场景，弹出的dialog或者toast
    @Override
    public void showdialogOrToastWhenVerifyPhone(int which, String msg) {

    }

    //初始化pingback对页面进行PV埋点
    @Override
    public void pingbackShow(String rpage) {

    }

    //初始化pingback对页面按钮进行点击埋点
    @Override
    public void pingbackClick(String rseat, String rpage) {

    }

    // 初始化pingback对小窗口进行点击埋点
    @Override
    public void pingbackBlock(String block, String rpage) {

    }

    /**
     * Posts nothing to the Handler, so a caller waiting for the bind-list message gets none.
     */
    @Override
    public void getSNSBindList(final Context ctx, final Handler handler) {

    }

    /**
     * Neither title nor url is read, and no page opens.
     */
    @Override
    public void jump2Webview(String title, String url) {

    }

    //退出等操作
    @Override
    public void showLogoutDialog(Context context, Callback callback) {

    }

    //微信回传
    @Override
    public void handleWeixinShareResp(int errorCode) {

    }

    /**
     * Starts no activity, so no onActivityResult ever arrives for requestCode.
     */
    @Override
    public void gotoAuthorization(Activity activity, int call_action, String token, int requestCode) {

    }


    @Override
    public IListener listener() {
        // A fresh listener comes back on each call; it holds no state, so reusing one or asking
        // again behaves the same.
        return new EmptyImplListener();
    }

    @Override
    public ISdkLogin sdkLogin() {
        // Like listener(), a new stateless instance per call.
        return new EmptyImplSdkLogin();
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the EmptyImplClient that built
     * it; every lifecycle and permission callback ignores its arguments.
     */
    private class EmptyImplListener implements IListener {

        @Override
        public void onActivityResume(Context activity) {

        }

        //Activity.onPause
        @Override
        public void onActivityPause(Context activity) {

        }

        @Override
        public void onAccountActvityCreate(Intent intent) {

        }

        //登录页面创建
        @Override
        public void onLoginUiCreated(Intent intent, String rpage) {

        }

        //密码登录成功
        @Override
        public void onPwdLoginSuccess() {

        }

        //相机
        @Override
        public void onRequestPermissionsResult_camera(Context activity, boolean verifyPermissions, boolean _isGrantedByUser) {

        }

        @Override
        public void onNeverAskAgainChecked_camera(Context context, boolean showRequestPermission, boolean showRequestPermission2) {

        }

        //storage
        @Override
        public void onRequestPermissionsResult_storage(Context activity, boolean verifyPermissions, boolean _isGrantedByUser) {

        }

        @Override
        public void onNeverAskAgainChecked_storage(Context context, boolean showRequestPermission, boolean showRequestPermission2) {

        }
    }

    /**
     * Every capability check below returns false and every login, token and logout method is
     * empty, so no third-party SDK login can start through this object.
     */
    private class EmptyImplSdkLogin implements ISdkLogin {

        // 百度帐号SDK登录能力
        @Override
        public boolean isBaiduSdkLoginEnable() {
            return false;
        }

        // 小米账号SDK登录能力
        @Override
        public boolean isXiaomiSdkLoginEnable() {
            return false;
        }

        // 华为帐号SDK登录能力
        @Override
        public boolean isHuaweiSdkLoginEnable(Context context) {
            return false;
        }

        // facebook帐号SDK登录能力
        @Override
        public boolean isFacebookSdkLoginEnable(Context context) {
            // The Context is not read; the answer is false for any input.
            return false;
        }

        //1、facebook_init
        @Override
        public void facebook_init(ThirdLoginContract.View view, ThirdLoginContract.Presenter presenter) {

        }

        @Override
        public void doFacebookLogin(Fragment fragment) {

        }


        /**
         * The activity result is dropped; the view and presenter given to facebook_init were never
         * stored, so nothing is notified.
         */
        @Override
        public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {

        }


        //2、xiaomi_SSO
        @Override
        public void xiaomiSSO(final long clientId, final String redirectUri, final Activity mActivity, final Handler sHandler) {

        }


        //3、百度SDK授权初始化
        @Override
        public void initBaiduSapi() {

        }

        @Override
        public void sendBaiduAtoken() {

        }

        //4、百度sso
        @Override
        public void baiduSSO(String atoken, String uid, String phone, WeakReference<Context> mActivityRef, BaiduBindCallback bindCallback) {

        }


        /**
         * bindCallback is never called, neither here nor from baiduSSO above.
         */
        @Override
        public void onBaiduSSOSuccess(BaiduBindCallback bindCallback) {

        }


        /**
         * The four logout methods are empty, so calling them in any order or repeatedly has no
         * effect.
         */
        @Override
        public void logout_baidu() {

        }

        @Override
        public void logout_xiaomi() {

        }

        @Override
        public void logout_huawei() {

        }

        @Override
        public void logout_facebook() {

        }

        /**
         * Returns false like the other capability checks; doWeiboSDKLogin below does nothing even
         * if called anyway.
         */
        @Override
        public boolean isWeiboSdkEnable(Context context) {
            return false;
        }

        @Override
        public void doWeiboSDKLogin(Context context, ThirdLoginContract.View view, ThirdLoginContract.Presenter presenter) {

        }


    }
}
