/*
 * Declares the passport endpoints as annotated methods. Each carries @Url with the full address,
 * @Method with GET or POST, and @Param on every argument naming the form field it is sent as.
 * Because these annotations are retained at runtime, the declarations can be read reflectively.
 * Each method returns an HttpRequest whose type argument is the parsed response type:
 * UserInfo.LoginResponse, PersonalInfo, List<Region>, UserBindInfo, String or plain JSONObject.
 * Java names often differ from field names; for example, username is sent as email, password as
 * passwd, qcode as QC005 and phone as cellphoneNumber.
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.BaseParam;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.PersonalInfo;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;

import org.json.JSONObject;

public interface IPassportApi {

    /**
     * 密码登录接口
     *
     * @param areaCode
     * @param username
     * @param password
     * @param vcode
     * @param qcode
     * @param mac
     * @param imei
     * @param envInfo
     * @param verified
     * @param checkExist
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/reglogin/mobile_login.action")
    @Method(HttpRequest.Method.POST)
    @BaseParam(HttpRequest.BaseParam.NETSECURITY)
    HttpRequest<UserInfo.LoginResponse> pwdLogin(
            @Param("area_code") String areaCode,
            @Param("email") String username,
            @Param("passwd") String password,
            @Param("vcode") String vcode,
            @Param("QC005") String qcode,
            @Param("mac") String mac,
            @Param("imei") String imei,
            @Param("envinfo") String envInfo,
            @Param("verifyPhone") int verified,
            @Param("checkExist") int checkExist);

    /**
     * 获取用户信息
     *
     * @param authcookie
     * @param business
     * @param mac
     * @param imei
     * @param verifyPhone
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/user/info.action")
    @Method(HttpRequest.Method.GET)
    HttpRequest<PersonalInfo> info(@Param("authcookie") String authcookie,
                                   @Param("business") int business,
                                   @Param("mac") String mac,
                                   @Param("imei") String imei,
                                   @Param("verifyPhone") int verifyPhone);

    /**
     * 刷新cookie
     *
     * @param authcookie
     * @param envInfo
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/reglogin/renew_authcookie.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> renewAuthcookie(@Param("authcookie") String authcookie,
                                            @Param("envinfo") String envInfo);

    /**
     * 登出
     *
     * @param authcookie
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/user/logout.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> logout(@Param("authcookie") String authcookie);

    /**
     * 短信登录接口
     *
     * @param areaCode
     * @param phone
     * @param authcode
     * @param requestType
     * @param serviceId
     * @param imei
     * @param mac
     * @param envInfo
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/reglogin/cellphone_authcode_login.action")
    @Method(HttpRequest.Method.POST)
    @BaseParam(HttpRequest.BaseParam.NETSECURITY)
    HttpRequest<JSONObject> smsLoginOrRegister(@Param("area_code") String areaCode,
                                    @Param("cellphoneNumber") String phone,
                                    @Param("authCode") String authcode,
                                    @Param("requestType") int requestType,
                                    @Param("serviceId") int serviceId,
                                    @Param("imei") String imei,
                                    @Param("mac") String mac,
                                    @Param("envinfo") String envInfo);

    /**
     * 发送验证邮件
     *
     * @param type
     * @param authcookie
     * @param email
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/secure/send_verify_email.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> sendVerifyEmail(
            @Param("type") int type,
            @Param("authcookie") String authcookie,
            @Param("email") String email);

    /**
     * 保存密码
     *
     * @param authcookie
     * @param token
     * @param newpass
     * @param envInfo
     * @return
     */
    @Url("https://passport.iqiyi.com/pages/secure/password/new_save_pwd.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> savePwd(@Param("authcookie") String authcookie,
                                    @Param("token") String token,
                                    @Param("newpass") String newpass,
                                    @Param("envinfo") String envInfo);

    /**
     * 登录验证接口,短信验证
     *
     * @param token
     * @param serviceId
     * @param area_code
     * @param phone
     * @param code
     * @param qcode
     * @param requestType
     * @param authcookie
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/phone/verify_account.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<UserInfo.LoginResponse> verifyAccount(@Param("token") String token,
                                        @Param("serviceId") int serviceId,
                                        @Param("area_code") String area_code,
                                        @Param("cellphoneNumber") String phone,
                                        @Param("authCode") String code,
                                        @Param("QC005") String qcode,
                                        @Param("requestType") int requestType,
                                        @Param("authcookie") String authcookie);


    /**
     * 切换账号接口
     *
     * @param token
     * @param serviceId
     * @param area_code
     * @param phone
     * @param code
     * @param qcode
     * @param requestType
     * @param authcookie
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/reglogin/switch_login.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<UserInfo.LoginResponse> switchLogin(@Param("token") String token,
                                      @Param("serviceId") int serviceId,
                                      @Param("area_code") String area_code,
                                      @Param("cellphoneNumber") String phone,
                                      @Param("authCode") String code,
                                      @Param("QC005") String qcode,
                                      @Param("requestType") int requestType,
                                      @Param("authcookie") String authcookie);

    /**
     * 绑定用户接口
     *
     * @param token
     * @param serviceId
     * @param area_code
     * @param phone
     * @param code
     * @param qcode
     * @param requestType
     * @param authcookie
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/reglogin/bind_login.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<UserInfo.LoginResponse> bindLogin(@Param("token") String token,
                                    @Param("serviceId") int serviceId,
                                    @Param("area_code") String area_code,
                                    @Param("cellphoneNumber") String phone,
                                    @Param("authCode") String code,
                                    @Param("QC005") String qcode,
                                    @Param("requestType") int requestType,
                                    @Param("authcookie") String authcookie);

    /**
     * 三方注册
     *
     * @param token
     * @param serviceId
     * @param area_code
     * @param phone
     * @param code
     * @param qcode
     * @param requestType
     * @param authcookie
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/reglogin/thirdparty_reg.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<UserInfo.LoginResponse> thirdpartyReg(@Param("token") String token,
                                        @Param("serviceId") int serviceId,
                                        @Param("area_code") String area_code,
                                        @Param("cellphoneNumber") String phone,
                                        @Param("authCode") String code,
                                        @Param("QC005") String qcode,
                                        @Param("requestType") int requestType,
                                        @Param("authcookie") String authcookie);


    /**
     * 换绑手机
     * <p/>
     * 将账号的原手机号码替换成新的手机号码
     *
     * @param authcookie
     * @param area_code
     * @param cellphoneNumber
     * @param captchaToken
     * @param passportToken
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/phone/replace_phone_by_captcha.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> replacePhoneByCaptcha(@Param("authcookie") String authcookie,
                                    @Param("area_code") String area_code,
                                    @Param("cellphoneNumber") String cellphoneNumber,
                                    @Param("captchaToken") String captchaToken,
                                    @Param("passportToken") String passportToken);

    /**
     * Posts authcookie, captchaToken, passportToken and newpass to the new_save_pwd_by_captcha
     * action and yields the raw JSONObject. Unlike savePwd, it sends no envinfo and no token
     * field; it uses the same captcha and passport token pair as replacePhoneByCaptcha instead.
     */
    @Url("https://passport.iqiyi.com/pages/secure/password/new_save_pwd_by_captcha.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> modifyPasswordByCaptcha(@Param("authcookie") String authcookie,
                                      @Param("captchaToken") String captchaToken,
                                      @Param("passportToken") String passportToken,
                                      @Param("newpass") String newpass);

    /**
     * OTT绑定
     *
     * @param token
     * @param authcookie
     * @param version    版本
     * @param envInfo
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/partner/ott_token_bind.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> ott_token_bind(@Param("token") String token,
                                           @Param("authcookie") String authcookie,
                                           @Param("version") String version,
                                           @Param("envinfo") String envInfo);

    /**
     * 查询账户实名认证状态
     *
     * @param authcookie
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/user/verify_status.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> queryVerificationState(@Param("authcookie") String authcookie);

    /**
     * 校验账户的存在状态
     *
     * @param area_code
     * @param account
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/user/check_account.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> checkAccount(@Param("area_code") String area_code,
                                         @Param("account") String account);

    /**
     * 上行短信的状态查询接口
     *
     * @param requestType 验证类型
     * @param phoneNumber 手机号
     * @param area_code   国际码
     * @param serviceId
     * @param token
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/phone/up_biz_status.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> checkUpSmsStatus(@Param("requestType") String requestType,
                                             @Param("cellphoneNumber") String phoneNumber,
                                             @Param("area_code") String area_code,
                                             @Param("serviceId") String serviceId,
                                             @Param("token") String token);

    /**
     * 返回所支持的国家和区号。
     *
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/phone/get_support_areacode.action")
    @Method(HttpRequest.Method.GET)
    HttpRequest<List<Region>> getAreaCode();

    /**
     * 查询账号已经绑定的手机和邮箱信息
     * GET https://passport.iqiyi.com/apis/user/bind_type.action
     *
     * @return UserBindInfo
     */
    @Url("https://passport.iqiyi.com/apis/user/bind_type.action?")
    @Method(HttpRequest.Method.GET)
    HttpRequest<UserBindInfo> getBindInfo(@Param("authcookie") String authcookie);

    /**
     * POST https://passport.iqiyi.com/apis/phone/secure_send_cellphone_authcode.action
     *
     * @param requestType
     * @param cellphoneNumber
     * @param area_code
     * @param vcode
     * @param qcode
     * @param lang_code
     * @param serviceId
     * @param authcookie
     * @param token
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/phone/secure_send_cellphone_authcode.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> getSmsCodeWithVcode(@Param("requestType") String requestType,
                                      @Param("cellphoneNumber") String cellphoneNumber,
                                      @Param("area_code") String area_code,
                                      @Param("vcode") String vcode,
                                      @Param("QC005") String qcode,
                                      @Param("lang_code") String lang_code,
                                      @Param("serviceId") String serviceId,
                                      @Param("authcookie") String authcookie,
                                      @Param("token") String token);

    /**
     * 获取某个业务的上行信息
     * POST https://passport.iqiyi.com/apis/phone/up_biz_info.action
     *
     * @param requestType
     * @param cellphoneNumber
     * @param area_code
     * @param serviceId
     * @param token
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/phone/up_biz_info.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> getUpSmsInfo(@Param("requestType") String requestType,
                                         @Param("cellphoneNumber") String cellphoneNumber,
                                         @Param("area_code") String area_code,
                                         @Param("serviceId") String serviceId,
                                         @Param("token") String token);


    /**
     * 上传头像
     *
     * @param authcookie
     * @param icon
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/user/modify_icon.action")
    @Method(HttpRequest.Method.POST)
    @BaseParam(HttpRequest.BaseParam.NETSECURITY)
    HttpRequest<JSONObject> modify_icon(@Param("authcookie") String authcookie,
                                                               @Param("icon") String icon);

    /**
     * 二维码登录获取加密令牌
     * POST https://passport.iqiyi.com/apis/qrcode/gen_login_token.action
     *
     * @param qrCode
     * @param qrPhone
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/qrcode/gen_login_token.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> qrGenLoginToken(@Param("new_device_auth") String qrCode,
                                      @Param("new_device_auth_phone") String qrPhone);

    /**
     * 二维码验证是否登录成功
     * POST https://passport.iqiyi.com/apis/qrcode/is_token_login.action
     *
     * @param token
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/qrcode/is_token_login.action")
    @Method(HttpRequest.Method.POST)
    @BaseParam(HttpRequest.BaseParam.NETSECURITY)
    HttpRequest<JSONObject> qrIsTokenLogin(@Param("token") String token);

    /**
     * 更换用户信息
     *
     * @param authcookie
     * @param nickname
     * @param real_name
     * @param gender
     * @param birthday
     * @param province
     * @param city
     * @param work
     * @param income
     * @param edu
     * @param industry
     * @param self_intro
     * @param email
     *
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/user/update_info.action")
    @Method(HttpRequest.Method.POST)
    @BaseParam(HttpRequest.BaseParam.NETSECURITY)
    HttpRequest<String> updateInfo(@Param("authcookie") String authcookie,
                                 @Param("nickname") String nickname,
                                @Param("real_name") String real_name,
                                @Param("gender") String gender,
                                @Param("birthday") String birthday,
                                @Param("province") String province,
                                @Param("city") String city,
                                @Param("work") String work,
                                @Param("income") String income,
                                @Param("edu") String edu,
                                @Param("industry") String industry,
                                @Param("self_intro") String self_intro,
                                @Param("email") String email);

    /**
     * 二维码token登录
     * POST https://passport.iqiyi.com/apis/qrcode/token_login.action
     *
     * @param token
     * @param authcookie
     * @param qyid
     * @param envinfo
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/qrcode/token_login.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> qrTokenLogin(@Param("token") String token,
                                               @Param("authcookie") String authcookie,
                                               @Param("qyid") String qyid,
                                               @Param("envinfo") String envinfo);


    /**
     * 设备登录确认
     * POST https://passport.iqiyi.com/apis/qrcode/token_login_confirm.action
     *
     * @param token
     * @param authcookie
     * @param qyid
     * @return
     */
    @Url("https://passport.iqiyi.com/apis/qrcode/token_login_confirm.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> qrTokenLoginConfirm(@Param("token") String token,
                                         @Param("authcookie") String authcookie,
                                         @Param("qyid") String qyid);

}
