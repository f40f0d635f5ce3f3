/*
 * Holds mutable state for the current login attempt in one process-wide instance, returned by
 * get(). Verification steps store tokens, phone, area and email details here, and later screens
 * read them back. resetLoginState clears most of these fields, while from_plug, s2 to s4, the
 * request code, listener, authorization call and passport origin survive it. from_plug is mirrored
 * to shared preferences so it outlives the process, and several string getters substitute fixed
 * defaults when a field is empty. Only the SAPI init flag is atomic; the other fields have no
 * synchronization.
 */
package com.iqiyi.passportsdk.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.internal.UserManager;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: 用于保存与登录流程相关的信息
 */
public class LoginFlow {
    /**
     * Used when neither memory nor preferences hold a from_plug, and substituted when setFromPlug
     * receives an empty value.
     */
    public static final String DEFAULT_FROM_PLUG = "200";
    private boolean insecure_account;
    private String mustverify_token;
    private String newdevice_token;
    private String newdevice_phone;
    private String newdevice_areaCode;
    private String newdevice_areaName;
    private boolean isThirdportNewDeviceToken;
    private String newdevice_email;
    private int requestCode;
    private boolean need_up_msg;
    private String master_device;
    private boolean recommend_qrcode;
    private String qrloginRpage;
    private String fromPlug;//另存于sp

    private int loginAction;
    private boolean toPwdApply;
    private boolean isThirdpartyLogin;
    /**
     * Atomic so a flag set on one thread is seen on others; nothing in this class ever sets it
     * back to false.
     */
    private AtomicBoolean isSapiInit = new AtomicBoolean();

    private UserInfo.LoginResponse thirdLoginResponse;

    private AuthorizationCall authorizationCall;
    private VerifyPhoneResult verifyPhoneResult;
    private OnLoginSuccessListener onLoginSuccessListener;
    private int isFromPassport;//最低位表示是否来自passport，其余位保存来源

    private String s2, s3, s4;
    private String logoutCode;//登出code
    private boolean isPwdLogin;//是否是密码登录

    /**
     * Holder idiom: the JVM creates the instance when get() first touches this class, and class
     * initialization makes that creation thread-safe without locks.
     */
    private static class SingletonHolder {
        private static LoginFlow instance = new LoginFlow();
    }

    public static LoginFlow get() {
        return SingletonHolder.instance;
    }

    private LoginFlow() {
        isFromPassport = 0;
        toPwdApply = false;
        isThirdpartyLogin = false;
        // Starts as an empty string rather than null, so readers get a non-null value until a
        // setter passes null.
        logoutCode = "";
        isPwdLogin = false;
    }

    /**
     * Clears the verification state of the previous attempt; newdevice_areaName, master_device,
     * thirdLoginResponse and qrloginRpage are not touched here.
     */
    public void resetLoginState() {
        insecure_account = false;
        verifyPhoneResult = null;
        mustverify_token = null;
        newdevice_token = null;
        newdevice_phone = null;
        newdevice_areaCode = null;
        isThirdportNewDeviceToken = false;
        newdevice_email = null;
        need_up_msg = false;
        recommend_qrcode = false;
    }


    /**
     * 获取登录时的 from_plug，内存中没有时从sp读取
     */
    public String getFromPlug() {
        // A null or empty field triggers a preferences read; once a non-empty value is cached,
        // later calls skip the preferences.
        if (TextUtils.isEmpty(fromPlug)) {
            fromPlug = Passport.basecore().getValue(LoginManager.LOGIN_FROM_PLUG, DEFAULT_FROM_PLUG, UserManager.SHARED_PREFERENCES_NAME);
        }
        return fromPlug;
    }

    public void setFromPlug(String fromPlug) {
        // Null or empty input becomes the default, so the stored value is never empty.
        if (TextUtils.isEmpty(fromPlug)) {
            fromPlug = DEFAULT_FROM_PLUG;
        }
        // Writes to preferences only on a change. For example, the first call with "200" while the
        // field is null fails equals(null), so it stores and saves; an identical second call does
        // nothing.
        if (!fromPlug.equals(this.fromPlug)) {
            this.fromPlug = fromPlug;
            Passport.basecore().saveKeyValue(LoginManager.LOGIN_FROM_PLUG, fromPlug, UserManager.SHARED_PREFERENCES_NAME);
        }
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }


    public void setS3(String s3) {
        this.s3 = s3;
    }


    public void setS4(String s4) {
        this.s4 = s4;
    }


    /**
     * An unset s2 reports "other"; the getters below report "unknow" for an unset s3 or s4.
     */
    public String getS2() {
        return TextUtils.isEmpty(s2) ? "other" : s2;
    }

    public String getS3() {
        return TextUtils.isEmpty(s3) ? "unknow" : s3;
    }

    public String getS4() {
        return TextUtils.isEmpty(s4) ? "unknow" : s4;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public VerifyPhoneResult getVerifyPhoneResult() {
        return verifyPhoneResult;
    }

    public void setVerifyPhoneResult(VerifyPhoneResult verifyPhoneResult) {
        this.verifyPhoneResult = verifyPhoneResult;
    }


    public String getMustverify_token() {
        return mustverify_token;
    }

    public void setMustverify_token(String mustverify_token) {
        this.mustverify_token = mustverify_token;
    }

    public String getNewdevice_token() {
        return newdevice_token;
    }

    /**
     * The token and its third-party flag are always set together, so the flag describes the token
     * currently held.
     */
    public void setNewdevice_token(String newdevice_token, boolean isThirdportNewDeviceToken) {
        this.newdevice_token = newdevice_token;
        this.isThirdportNewDeviceToken = isThirdportNewDeviceToken;
    }

    public void setNewdevice_phone(String newdevice_phone) {
        this.newdevice_phone = newdevice_phone;
    }

    public String getNewdevice_phone() {
        return newdevice_phone;
    }

    public String getNewdevice_areaCode() {
        return newdevice_areaCode;
    }

    public void setNewdevice_areaCode(String newdevice_areaCode) {
        this.newdevice_areaCode = newdevice_areaCode;
    }

    public String getNewdevice_areaName() {
        return newdevice_areaName;
    }

    public void setNewdevice_areaName(String newdevice_areaName) {
        this.newdevice_areaName = newdevice_areaName;
    }

    public boolean isThirdportNewDeviceToken() {
        return isThirdportNewDeviceToken;
    }

    /**
     * Device verification is needed exactly when a non-empty new-device token is held;
     * resetLoginState and setThirdLoginResponse both clear that token.
     */
    public boolean isNeedVerifyDevice() {
        return !TextUtils.isEmpty(this.newdevice_token);
    }

    public String getNewdevice_email() {
        return newdevice_email;
    }

    public void setNewdevice_email(String newdevice_email) {
        this.newdevice_email = newdevice_email;
    }

    public void setLoginAction(int loginAction) {
        this.loginAction = loginAction;
    }

    public int getLoginAction() {
        return loginAction;
    }

    public void setSapiInit() {
        isSapiInit.set(true);
    }

    public boolean isSapiInit() {
        return isSapiInit.get();
    }

    /**
     * 第三方登录结果
     */
    public UserInfo.LoginResponse getThirdLoginResponse() {
        return thirdLoginResponse;
    }

    public void setThirdLoginResponse(UserInfo.LoginResponse thirdLoginResponse) {
        // Drops the new-device token (marking it third-party), phone and area code before storing
        // the response, so details from an earlier attempt do not carry over.
        setNewdevice_token(null, true);
        setNewdevice_phone(null);
        setNewdevice_areaCode(null);
        this.thirdLoginResponse = thirdLoginResponse;
    }

    public String getQrloginRpage() {
        // Falls back to "qr_login" when no page name has been set.
        return TextUtils.isEmpty(qrloginRpage) ? "qr_login" : qrloginRpage;
    }

    public void setQrloginRpage(String qrloginRpage) {
        this.qrloginRpage = qrloginRpage;
    }

    public boolean isNeed_up_msg() {
        return need_up_msg;
    }

    public void setNeed_up_msg(boolean need_up_msg) {
        this.need_up_msg = need_up_msg;
    }

    public boolean isInsecure_account() {
        return insecure_account;
    }

    public void setInsecure_account(boolean insecure_account) {
        this.insecure_account = insecure_account;
    }

    public String getMaster_device() {
        return master_device;
    }

    public void setMaster_device(String master_device) {
        this.master_device = master_device;
    }

    public boolean isRecommend_qrcode() {
        return recommend_qrcode;
    }

    public void setRecommend_qrcode(boolean recommend_qrcode) {
        this.recommend_qrcode = recommend_qrcode;
    }

    public AuthorizationCall getAuthorizationCall() {
        return authorizationCall;
    }

    public void setAuthorizationCall(AuthorizationCall authorizationCall) {
        this.authorizationCall = authorizationCall;
    }

    public OnLoginSuccessListener getOnLoginSuccessListener() {
        return onLoginSuccessListener;
    }

    public void setOnLoginSuccessListener(OnLoginSuccessListener onLoginSuccessListener) {
        this.onLoginSuccessListener = onLoginSuccessListener;
    }

    public int isFromPassport() {
        // A clear low bit means the origin was not passport and yields -1, so the constructor's
        // value of 0 reads as -1.
        int isPassport = isFromPassport & 1;
        if (isPassport == 0) {
            return -1;
        } else {
            return isFromPassport >> 1;
        }
    }

    public void setFromPassport(boolean isFromPassport, int loginLayout) {
        if(isFromPassport) {
            // Packs the flag into bit 0 and the layout above it: layout 3 gives 1 | 6 = 7, and
            // isFromPassport() returns 7 >> 1 = 3. Layouts of 2^30 or more lose their top bits in
            // the shift.
            this.isFromPassport = 1 | loginLayout << 1;
        } else {
            this.isFromPassport = 0;
        }
    }

    public boolean getToPwdApply() {
        return toPwdApply;
    }

    public void setToPwdApply(boolean toPwdApply) {
        this.toPwdApply = toPwdApply;
    }

    public boolean isThirdpartyLogin() {
        return isThirdpartyLogin;
    }

    public void setThirdpartyLogin(boolean thirdpartyLogin) {
        isThirdpartyLogin = thirdpartyLogin;
    }

    public String getLogoutCode() {
        return logoutCode;
    }

    public void setLogoutCode(String logoutCode) {
        this.logoutCode = logoutCode;
    }

    public boolean isPwdLogin() {
        return isPwdLogin;
    }

    public void setPwdLogin(boolean pwdLogin) {
        isPwdLogin = pwdLogin;
    }
}
