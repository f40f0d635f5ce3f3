/*
 * Parses a login reply into a UserInfo.LoginResponse for any of the action codes below. The action
 * given to the constructor is kept in parser_action and only changes where the account data is
 * read from. code and msg are copied first, then the device-check fields from data. Account,
 * profile, guide and VIP fields are added only for code A00000. Any exception while reading gives
 * null instead of a response.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;
import org.qiyi.basecore.utils.StringUtils;

public class PwdLoginParser extends AbsParser<UserInfo.LoginResponse> {

    /**
     * These are the action codes for the constructor. parse tests only for
     * ACTION_VERIFY_NEWDEVICE; every other value takes the same path.
     */
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_VERIFY_NEWDEVICE = 1;
    public static final int ACTION_VERIFICATION_PHONE = 2;
    public static final int ACTION_OPT_LOGIN = 3;

    private int parser_action;

    /**判断是否是新设备验证异常*/
    public static final String NEWDEVICE_NEED_VERIFY_PHONE = "P00801";

    /**不在安全登录白名单的异常*/
    public static final String ACCOUNT_PROTECT_NOTINLIST = "P00908";

    /**判断是否是新设备验证*/
    public static final String NEWDEVICE_NEED_VERIFY_H5 = "P00803";

    /**判断是否是需要验证码*/
    public static final String NEED_ENTER_VCODE = "P00107";

    public static final String MUST_VERIFY_PHONE = "P00807";

    public PwdLoginParser(int action){
        this.parser_action = action;
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject resObj) {
        // The locals are declared outside the try block so that the finally block can clear them.
        JSONObject dataObj = null, qiyi_vip_info = null, deadline = null, userinfo = null, vip_guid = null;
        String code = null;
        try {
            UserInfo.LoginResponse mLoginResponse = new UserInfo.LoginResponse();

            code = readString(resObj, "code");
            dataObj = readObj(resObj, "data");

            mLoginResponse.msg = readString(resObj, "msg", "");
            mLoginResponse.code = code;

            // Without a data object the response carries only code and msg, even for A00000.
            if (dataObj == null)
                return mLoginResponse;

            // These data fields are read for every code, not only on success. A non-success reply
            // therefore still yields the token, phone, area code, needcode (0 when missing) and
            // the flag fields, with the given defaults when absent.
            mLoginResponse.token = readString(dataObj, "token", "");
            mLoginResponse.newdevice_phone = readString(dataObj, "phone", "");
            mLoginResponse.newdevice_area_code = readString(dataObj, "area_code", "");
            mLoginResponse.newDeviceBindPhone = readBoolean(dataObj, "guide_to_bind_phone", false);
            mLoginResponse.need_up_msg = readBoolean(dataObj, "need_up_msg", false);
            mLoginResponse.recommend_qrcode = readBoolean(dataObj, "recommend_qrcode", false);
            mLoginResponse.master_device = readString(dataObj, "master_device", "");
            mLoginResponse.isNeedCode = readInt(dataObj, "needcode", 0);

            if ("A00000".equals(code)) {
                // For ACTION_VERIFY_NEWDEVICE the account data sits one level lower, in
                // login_userinfo. If that object is missing, the whole parse returns null rather
                // than a partial response.
                if(parser_action == ACTION_VERIFY_NEWDEVICE){
                    /**新设备登录，信息在login_userinfo字段*/
                    dataObj = readObj(dataObj, "login_userinfo");
                    if (dataObj == null)
                        return null;
                }
                qiyi_vip_info = readObj(dataObj, "qiyi_vip_info");
                userinfo = readObj(dataObj, "userinfo");
                vip_guid = readObj(dataObj, "guid");

                mLoginResponse.insecure_account = readInt(dataObj, "insecure_account");
                mLoginResponse.cookie_qencry = readString(dataObj, "authcookie");
                // The uid goes through setUserId rather than a direct field assignment, unlike the
                // other values.
                mLoginResponse.setUserId(readString(userinfo, "uid"));
                mLoginResponse.uname = readString(userinfo, "nickname");

                // The guide strings are copied only when a guid object is present; otherwise they
                // keep their defaults.
                if (vip_guid != null){
                    mLoginResponse.privilege_content = readString(vip_guid, "privilege_content");
                    mLoginResponse.choose_content = readString(vip_guid, "choose_content");
                    mLoginResponse.accept_notice = readString(vip_guid, "accept_notice");
                    mLoginResponse.bind_type = readString(vip_guid, "bind_type");
                }

                mLoginResponse.phone = readString(userinfo, "phone");
                mLoginResponse.area_code = readString(userinfo, "area_code");
                mLoginResponse.email = readString(userinfo, "email");
                mLoginResponse.icon = readString(userinfo, "icon");
                mLoginResponse.accountType = readString(userinfo, "accountType");
                if (null != userinfo && userinfo.has("email")) {
                    mLoginResponse.email = readString(userinfo, "email");
                }

                mLoginResponse.edu = readString(userinfo, "edu");
                mLoginResponse.birthday = readString(userinfo, "birthday");
                mLoginResponse.self_intro = readString(userinfo, "self_intro");
                mLoginResponse.gender = readString(userinfo, "gender");
                mLoginResponse.province = readString(userinfo, "province");
                mLoginResponse.city = readString(userinfo, "city");
                mLoginResponse.real_name = readString(userinfo, "real_name");
                mLoginResponse.work = readString(userinfo, "work");
                mLoginResponse.activated = readString(userinfo, "activated");

                // A Vip object is attached on every successful parse and carries the reply code.
                // When qiyi_vip_info is absent, its other fields stay at their defaults.
                UserInfo.Vip mVip = new UserInfo.Vip();
                mVip.code = code;
                if (null != qiyi_vip_info) {
                    mVip.level = readString(qiyi_vip_info, "level");
                    mVip.status = readString(qiyi_vip_info, "status");
                    mVip.pay_type = readString(qiyi_vip_info, "payType");
                    // The pay type is read from payType first and from pay_type only when that
                    // gives an empty value, so either spelling in the reply fills mVip.pay_type.
                    if (StringUtils.isEmpty(mVip.pay_type)) {
                        mVip.pay_type = readString(qiyi_vip_info, "pay_type");
                    }
                    mVip.name = readString(qiyi_vip_info, "name", "");
                    mVip.v_type = readString(qiyi_vip_info, "vipType");
                    mVip.type = readString(qiyi_vip_info, "type");
                    deadline = readObj(qiyi_vip_info, "deadline");
                    if (deadline != null)
                        mVip.deadline = readString(deadline, "date", "");

                    mVip.surplus = readString(qiyi_vip_info, "surplus", "");
                    mVip.channel = readString(qiyi_vip_info, "channel", "");
                    mVip.autoRenew = readString(qiyi_vip_info, "autoRenew", "");
                }
                mLoginResponse.vip = mVip;

            }
            return mLoginResponse;
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // The finally block runs on every return path. Clearing the locals does not affect the
            // returned object, which is already built.
            resObj = null;
            dataObj = null;
            qiyi_vip_info = null;
            deadline = null;
            userinfo = null;
            vip_guid = null;
        }
        return null;
    }
}
