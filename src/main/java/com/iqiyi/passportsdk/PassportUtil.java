/*
 * Reads fields from the current user's login response and builds verification-code URLs, H5 page
 * URLs and the QR-login URI from LoginManager, RegisterManager and PsdkEncrypt. Each user getter
 * fetches Passport.getCurrentUser afresh, so it reflects whichever user is set at that moment.
 * Most getters return null or false when no user is logged in. isNeedBindPhone and isHasPassword
 * throw a RuntimeException instead. The VIP type checks all go through isVipValid, which copies
 * the vip fields under UserManager's read lock before comparing them.
 */
package com.iqiyi.passportsdk;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.internal.UserManager;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PsdkUtils;

public class PassportUtil {
    public static String getAuthcookie() {
        // isLogin dereferences the user, so getCurrentUser must return a non-null value. A user in
        // any status other than LOGIN yields null.
        UserInfo userInfo = Passport.getCurrentUser();
        return isLogin(userInfo) ? userInfo.getLoginResponse().cookie_qencry : null;
    }

    public static String getUserId() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isLogin(userInfo) ? userInfo.getLoginResponse().getUserId() : null;
    }

    public static String getUserName() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isLogin(userInfo) ? userInfo.getLoginResponse().uname : null;
    }

    public static String getUserIcon() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isLogin(userInfo) ? userInfo.getLoginResponse().icon : null;
    }

    public static String getUserPhone() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isLogin(userInfo) ? userInfo.getLoginResponse().phone : null;
    }

    public static String getUserPhoneAreaCode() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isLogin(userInfo) ? userInfo.getLoginResponse().area_code : null;
    }

    public static String getUserEmail() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isLogin(userInfo) ? userInfo.getLoginResponse().email : null;
    }

    public static boolean isVipValid() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isVipValid(userInfo);
    }

    public static boolean isHuangjinVip() {
        UserInfo userInfo = Passport.getCurrentUser();
        // v_type 1 or 6 both count here, so every user for whom isTaiwanVip is true is also
        // reported by this check.
        return isVipValid(userInfo)
                && ("1".equals(userInfo.getLoginResponse().vip.v_type)
                || "6".equals(userInfo.getLoginResponse().vip.v_type));
    }

    public static boolean isTaiwanVip() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isVipValid(userInfo)
                && "6".equals(userInfo.getLoginResponse().vip.v_type);
    }

    public static boolean isMainlandVip() {
        UserInfo userInfo = Passport.getCurrentUser();
        // Any valid VIP whose v_type is not 6 counts here, including types 3 and 4, which
        // isBaiyinVip and isBaijinVip also report.
        return isVipValid(userInfo)
                && !"6".equals(userInfo.getLoginResponse().vip.v_type);
    }

    public static boolean isBaiyinVip() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isVipValid(userInfo)
                && "3".equals(userInfo.getLoginResponse().vip.v_type);
    }

    public static boolean isBaijinVip() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isVipValid(userInfo)
                && "4".equals(userInfo.getLoginResponse().vip.v_type);
    }

    public static boolean isVipSuspended() {
        UserInfo userInfo = Passport.getCurrentUser();
        // Status 0 or 2 counts as suspended, which is the union of isVipSuspendedNow and
        // isVipSuspendedForever. These status checks skip isVipValid and its lock, so none of them
        // needs a valid VIP.
        return isLogin(userInfo)
                && userInfo.getLoginResponse().vip != null
                && ("0".equals(userInfo.getLoginResponse().vip.status) || "2".equals(userInfo.getLoginResponse().vip.status));
    }

    public static boolean isVipSuspendedNow() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isLogin(userInfo)
                && userInfo.getLoginResponse().vip != null
                && "0".equals(userInfo.getLoginResponse().vip.status);
    }

    public static boolean isVipSuspendedForever() {
        UserInfo userInfo = Passport.getCurrentUser();
        return isLogin(userInfo)
                && userInfo.getLoginResponse().vip != null
                && "2".equals(userInfo.getLoginResponse().vip.status);
    }

    public static boolean isVipExpired() {
        UserInfo userInfo = Passport.getCurrentUser();
        // Status 3 can never hold together with isVipValid, which requires status 1.
        return isLogin(userInfo)
                && userInfo.getLoginResponse().vip != null
                && "3".equals(userInfo.getLoginResponse().vip.status);
    }

    public static String getVipDeadline() {
        UserInfo userInfo = Passport.getCurrentUser();
        // Returns null both when nobody is logged in and when the login response has no vip
        // object.
        return isLogin(userInfo) && userInfo.getLoginResponse().vip != null ? userInfo.getLoginResponse().vip.deadline : null;
    }

    public static void setVipSuspendNormal() {
        // Only status "0" becomes "1"; status "2" is left untouched. The change is made on a clone
        // and written back through setCurrentUser, so UserManager sees it.
        if (isVipSuspendedNow()) {
            UserInfo userInfo = Passport.cloneUserInfo();
            userInfo.getLoginResponse().vip.status = "1";
            Passport.setCurrentUser(userInfo);
        }
    }

    private static boolean isLogin(UserInfo userInfo) {
        // Compares only the status, so a user object that exists but is not logged in counts as
        // logged out.
        return userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    /**
     * Unlike the other checks, this one does not test login status; it relies on code, type and
     * status instead. The four fields are copied together under the read lock and compared after
     * it is released. Example: code A00000, type 1, status 1 and surplus 30 is valid. Surplus 0,
     * status 3, or a missing vip, which leaves all four null, is not.
     */
    private static boolean isVipValid(UserInfo info) {
        String code = null;
        String type = null;
        String status = null;
        String surplus = null;
        UserManager.getInstance().readLock().lock();

        try {
            if (info.getLoginResponse() != null && info.getLoginResponse().vip != null) {
                code = info.getLoginResponse().vip.code;
                type = info.getLoginResponse().vip.type;
                status = info.getLoginResponse().vip.status;
                surplus = info.getLoginResponse().vip.surplus;
            }
        } finally {
            UserManager.getInstance().readLock().unlock();
        }

        return "A00000".equals(code)
                && "1".equals(type)
                && "1".equals(status)
                && isSurplusValid(surplus);
    }

    private static boolean isSurplusValid(String surplus) {
        // An absent or empty surplus counts as valid. Otherwise only a positive integer passes:
        // "5" is true, while "0", "-1" and unparsable text such as "abc" are false.
        if (TextUtils.isEmpty(surplus)) {
            return true;
        }
        try {
            return Integer.parseInt(surplus) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getPwdLoginVcodeUrl(boolean isStatic) {
        // The password-login and login variants take QC005 from LoginManager, while the SMS and
        // register variants take it from RegisterManager.
        String qc005 = LoginManager.getInstance().getQC005();
        return PsdkEncrypt.getVcodeUrl(qc005, isStatic);
    }

    public static String getSendSmsVcodeUrl(boolean isStatic) {
        String qc005 = RegisterManager.getInstance().getQC005();
        return PsdkEncrypt.getVcodeUrl(qc005, isStatic);
    }

    public static String getLoginVcodeUrl(boolean isStatic) {
        String qc005 = LoginManager.getInstance().getQC005();
        return PsdkEncrypt.getVcodeUrl(qc005, isStatic);
    }

    public static String getRegisterVcodeUrl(boolean isStatic) {
        String qc005 = RegisterManager.getInstance().getQC005();
        return PsdkEncrypt.getVcodeUrl(qc005, isStatic);
    }

    public static String getNewDeviceH5Url() {
        // Token and email are URL-encoded with PsdkUtils.encoding, while the device id is appended
        // as it is.
        return "https://m.videoportal.example/m5/security/verifyMail.html?isHideNav=1&f=NEWDEVICE_VIAMAIL&token=" +
                PsdkUtils.encoding(LoginFlow.get().getNewdevice_token()) + "&deviceID=" +
                Passport.getter().getDeviceId() + "&email=" + PsdkUtils.encoding(LoginFlow.get().getNewdevice_email());
    }

    public static boolean isNeedBindPhone() {
        // Returns true when the logged-in user's phone is null or empty. It throws instead of
        // returning when nobody is logged in.
        if (Passport.isLogin()) {
            return TextUtils.isEmpty(Passport.getCurrentUser().getLoginResponse().phone);
        }
        throw new RuntimeException("please login first");
    }

    public static boolean isHasPassword(String bind_type) {
        if (!Passport.isLogin()) {
            throw new RuntimeException("please login first");
        }
        // Only bind_type "1" means there is no password. Any other value, including null, gives
        // true.
        return !"1".equals(bind_type);
    }

    public static String getBindPhoneH5Url() {
        // The page is chosen by the mail-activated flag. The auth cookie is appended without
        // encoding.
        if (isEmailActivite()) {
            return "https://m.videoportal.example/m5/security/verifyMail.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=" + getAuthcookie();
        } else {
            return "https://m.videoportal.example/m5/security/setPhone.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=" + getAuthcookie();
        }
    }

    public static boolean isEmailActivite() {
        // Reads a stored flag from UserManager's shared preferences, defaulting to false when it
        // has never been set.
        return Passport.basecore().getValue(LoginManager.LOGIN_MAIL_ACTIVATED, false, UserManager.SHARED_PREFERENCES_NAME);
    }

    public static void setLoginType(int loginType) {
        LoginManager.getInstance().setLoginType(loginType);
    }

    public static int getLoginType() {
        return LoginManager.getInstance().getLoginType();
    }

    public static int getVerificationState() {
        return LoginManager.getInstance().getVerificationState();
    }

    public static Uri getLoginQrcodeURI(String width, String token, int action) {
        StringBuilder dataSb = new StringBuilder("http://passport.videoportal.example/apis/qrcode/token_login.action");
        dataSb.append("?agenttype=")
                .append(Passport.getter().getAgentType())
                .append("&Code_type=0")
                .append("&token=")
                .append(token);
        // An action of 0 leaves out the action parameter entirely. Any other value is appended as
        // a number.
        if (action != 0) {
            dataSb.append("&action=").append(action);
        }
        return PsdkEncrypt.getQrcodeURI(dataSb.toString(), width);
    }

    public static String getSpNameUserId() {
        // A logged-in user gets the preferences name followed by their user id. Otherwise the bare
        // name is returned, shared by every logged-out state.
        if (Passport.isLogin()) {
            return UserManager.SHARED_PREFERENCES_NAME + PassportUtil.getUserId();
        }

        return UserManager.SHARED_PREFERENCES_NAME;
    }
}
