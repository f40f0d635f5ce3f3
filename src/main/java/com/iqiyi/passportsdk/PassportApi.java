/*
 * PassportApi holds static helpers that each start one HTTP request against the passport service.
 * Each helper returns that request's URL, while the outcome reaches the caller only through an
 * ICallback. Some helpers build the request from Passport.getPassportApi() and decode the JSON
 * inline, where code "A00000" means success and "msg" is passed on as the failure. The Iface*Task
 * helpers take the URL, the parameters and the parser from a task object and feed them to
 * HttpRequest.create. Calls tied to an account send the authcookie from PassportUtil. The
 * Passport.getter() values are read when each request is built.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.iface.IfaceGetAtokenAndPhoneTask;
import com.iqiyi.passportsdk.iface.IfaceImportContactsTask;
import com.iqiyi.passportsdk.iface.IfaceModifyUserNameTask;
import com.iqiyi.passportsdk.iface.IfaceVerifyStrangeLogin;
import com.iqiyi.passportsdk.iface.parser.GetPhoneNumberBindInfoParser;
import com.iqiyi.passportsdk.iface.parser.InfoParser;
import com.iqiyi.passportsdk.iface.parser.UpdateInfoParser;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.PersonalInfo;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.json.JSONObject;
import org.qiyi.basecore.utils.StringUtils;

public class PassportApi {

    /**
     * 获取个人信息接口
     * @param iCallback
     * @return 请求url
     */
    public static String getPersonalInfo(final ICallback<PersonalInfo> iCallback) {
        // Sends the authcookie, fixed 0 and 1 arguments, the MAC address and the IMEI after
        // PsdkUtils.encoding.
        HttpRequest<PersonalInfo> request = Passport.getPassportApi().info(PassportUtil.getAuthcookie(), 0, Passport.getter().getMacAddress(), PsdkUtils.encoding(Passport.getter().getIMEI()), 1);
        // InfoParser turns the response into a PersonalInfo. The wrapper forwards both outcomes to
        // iCallback unchanged.
        request.parser(new InfoParser())
                .request(new ICallback<PersonalInfo>() {
                    @Override
                    public void onSuccess(PersonalInfo info) {
                        iCallback.onSuccess(info);
                    }

                    @Override
                    public void onFailed(Object object) {
                        iCallback.onFailed(object);
                    }
                });
        // The URL is read after request() is called. The PersonalInfo reaches the caller only
        // through iCallback.
        return request.getUrl();
    }

    /**
     * 更新个人资料
     *
     * @param nickname 用户昵称
     * @param real_name 用户真实姓名
     * @param gender 用户性别
     * @param birthday 生日
     * @param province 户籍省份
     * @param city 户籍城市
     * @param work 工作领域
     * @param income 收入范围
     * @param edu 教育程度
     * @param industry 所在行业
     * @param self_intro 个人简介
     * @param email 邮件
     * @return 请求url
     */
    public static String updatePersonalInfo(final String nickname, final String real_name, final String gender, final String birthday, final String province,
                                             final String city, final String work, final String income, final String edu, final String industry, final String self_intro, final String email, final ICallback<String> iCallback) {
        // All twelve profile fields are forwarded as given, with no null or empty check in this
        // method.
        HttpRequest<String> request = Passport.getPassportApi().updateInfo(PassportUtil.getAuthcookie(), nickname, real_name,
                gender, birthday, province, city, work, income, edu, industry, self_intro, email);
        // UpdateInfoParser produces the String that reaches iCallback.
        request.parser(new UpdateInfoParser()).request(iCallback);
        return request.getUrl();
    }


    /**
     * 获取融合atoken和手机号码
     * @param iCallback
     * @return 请求url
     */
    public static String getAtokenAndPhone(final ICallback<JSONObject> iCallback) {
        IfaceGetAtokenAndPhoneTask task = new IfaceGetAtokenAndPhoneTask();
        // The task supplies the URL and, below, also acts as the parser that produces the
        // JSONObject.
        String url = task.getUrl();
        // This helper and each Iface task helper below call disableAddOtherParams. This one also
        // limits retries with maxRetry(1).
        HttpRequest.create(JSONObject.class)
                .url(url)
                .parser(task)
                .maxRetry(1)
                .disableAddOtherParams()
                .request(iCallback);
        return url;
    }

    /**
     * 获取当前登录用户的绑定详情
     * @param callback 回调
     * @return 请求的链接
     */
    public static String getBindInfo(ICallback<UserBindInfo> callback) {
        // The authcookie is the only argument. GetPhoneNumberBindInfoParser is attached before
        // request() is called.
        HttpRequest<UserBindInfo> httpRequest = Passport.getPassportApi().getBindInfo(PassportUtil.getAuthcookie());
        httpRequest.parser(new GetPhoneNumberBindInfoParser());
        httpRequest.request(callback);
        return httpRequest.getUrl();
    }

    /**
     * 修改用户昵称
     * @param name 用户昵称
     * @param iCallback
     * @return 返回请求的链接
     */
    public static String modifyUserName(final String name, final ICallback<String> iCallback) {
        IfaceModifyUserNameTask task = new IfaceModifyUserNameTask();
        String url = task.getUrl();
        // A POST whose form fields come from task.getNameValue(name). The same task object then
        // parses the reply into a String.
        HttpRequest.create(String.class)
                .url(url)
                .method(HttpRequest.Method.POST)
                .params(task.getNameValue(name))
                .parser(task)
                .disableAddOtherParams()
                .request(iCallback);
        return url;
    }

    /**
     * 标记用户异地登录，判断用户登录动态
     * @param iCallback
     * @return 请求链接
     */
    public static String verifyStrangeLogin(final ICallback<Integer> iCallback){
        IfaceVerifyStrangeLogin task = new IfaceVerifyStrangeLogin();
        String url = task.getUrl();
        // A POST whose parameters the task builds without any caller input. The task parses the
        // reply into an Integer.
        HttpRequest.create(Integer.class)
                .url(url)
                .method(HttpRequest.Method.POST)
                .params(task.getNameValue())
                .parser(task)
                .disableAddOtherParams()
                .request(iCallback);

        return url;
    }

    /**
     * 上传手机通讯录到服务器
     * @param contacts 通讯录信息
     * @param iCallback
     * @return 返回请求的链接
     */
    public static String importContacts(String contacts, final ICallback<String> iCallback){
        IfaceImportContactsTask task = new IfaceImportContactsTask();
        String url = task.getUrl();
        // The whole contact list travels as one string value inside task.getNameValue(contacts).
        HttpRequest.create(String.class)
                .url(url)
                .method(HttpRequest.Method.POST)
                .params(task.getNameValue(contacts))
                .parser(task)
                .disableAddOtherParams()
                .request(iCallback);
        return url;
    }

    /**
     * 获取校检数据
     * @param areaCode 电话区号
     * @param account 手机号or邮箱
     * @return  请求链接
     */
    public static String checkAccount(String areaCode, String account, final ICallback<Boolean> iCallback) {
        // No parser is attached, so the callback below receives the raw JSONObject.
        HttpRequest<JSONObject> httpRequest = Passport.getPassportApi()
                .checkAccount(areaCode, account);
        httpRequest.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                // Success needs both code "A00000" and a "data" key. For example,
                // {"code":"A00000","data":true} gives onSuccess(true). {"code":"A00000"} goes to
                // onFailed with msg, which is null when "msg" is absent.
                if ("A00000".equals(code) && jsonObject.has("data")) {
                    // iCallback may be null here. Every branch checks it before use.
                    if (iCallback != null) {
                        iCallback.onSuccess(jsonObject.optBoolean("data"));
                    }
                } else {
                    if (iCallback != null) {
                        iCallback.onFailed(jsonObject.opt("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object error) {
                if (iCallback != null) {
                    iCallback.onFailed(error);
                }
            }
        });
        return httpRequest.getUrl();
    }

    public static void getUpSmsInfo(int requetType, String phoneNumber, String areaCode, ICallback<JSONObject> requestCallback) {
        // The token stays empty unless LoginFlow reports that device verification is needed. In
        // that case its new-device token is sent.
        String token = "";
        if (LoginFlow.get().isNeedVerifyDevice()) {
            token = LoginFlow.get().getNewdevice_token();
        }
        // The request type is sent as a decimal string and the phone number is encrypted with
        // PsdkEncrypt. Unlike the other helpers, this one returns no URL and passes the raw JSON
        // to requestCallback.
        HttpRequest<JSONObject> httpRequest = Passport.getPassportApi().getUpSmsInfo(requetType + "", PsdkEncrypt.encrypt(phoneNumber), areaCode, "1", token);
        httpRequest.maxRetry(1);
        httpRequest.request(requestCallback);
    }

    /**
     * 二维码生成登录token接口
     * @param new_device_auth 新设备验证标记
     * @param newdevice_phone 新设备手机号，为空时传空串
     * @return 请求url，token通过回调返回
     */
    public static String genQrloginToken(int new_device_auth, String newdevice_phone, final ICallback<String> iCallback) {
        // A null or empty phone is normalised to "", so null is never sent.
        if (StringUtils.isEmpty(newdevice_phone)) {
            newdevice_phone = "";
        }
        // The int flag is sent as its decimal string, for example 1 becomes "1".
        HttpRequest<JSONObject> request = Passport.getPassportApi().qrGenLoginToken(new_device_auth + "", newdevice_phone);
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                String code = o.optString("code");
                // Even with "A00000", a missing "data" object falls through to onFailed with
                // "msg".
                if ("A00000".equals(code)) {
                    JSONObject data = o.optJSONObject("data");
                    if (data != null) {
                        // The return stops the code from also reaching the onFailed call below.
                        iCallback.onSuccess(data.optString("token"));
                        return;
                    }
                }
                iCallback.onFailed(o.opt("msg"));
            }

            @Override
            public void onFailed(Object object) {
                iCallback.onFailed(object);
            }
        });
        return request.getUrl();
    }

    /**
     * 查询二维码登录token是否已登录
     * @param token 登录token
     * @return 请求url，authcookie通过回调返回
     */
    public static String isQrTokenLogin(String token, final ICallback<String> iCallback) {
        // This uses the same success rule as genQrloginToken, but reports the "authcookie" field
        // of "data" instead of "token".
        HttpRequest<JSONObject> request = Passport.getPassportApi().qrIsTokenLogin(token);
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                String code = o.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject data = o.optJSONObject("data");
                    if (data != null) {
                        iCallback.onSuccess(data.optString("authcookie"));
                        return;
                    }
                }
                iCallback.onFailed(o.opt("msg"));
            }

            @Override
            public void onFailed(Object object) {
                iCallback.onFailed(object);
            }
        });
        return request.getUrl();
    }

    public static String sendVerifyEmail(String email, final ICallback<JSONObject> iCallback) {
        // The authcookie is sent only while the user is logged in, and an empty string otherwise.
        // The first argument is a fixed 16.
        String authcookie = Passport.isLogin() ? PassportUtil.getAuthcookie() : "";
        HttpRequest<JSONObject> request = Passport.getPassportApi().sendVerifyEmail(16, authcookie, email);
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                String code = o.optString("code");
                if ("A00000".equals(code)) {
                    // On success the whole response object is passed on, not just its "data".
                    iCallback.onSuccess(o);
                } else {
                    // Unlike the other helpers, this uses optString, so the failure value is
                    // always a String, and "" when "msg" is absent.
                    iCallback.onFailed(o.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object object) {
                iCallback.onFailed(object);
            }
        });
        return request.getUrl();
    }

    /**
     * 绑定qrcode下发的ott_token
     * @param token qrcode下发的ott_token
     * @return 请求url
     */
    public static String ott_token_bind(String token, final ICallback<Void> iCallback) {
        // Sends the token, the authcookie, the app's version name and the environment info from
        // the getter.
        HttpRequest<JSONObject> request = Passport.getPassportApi().ott_token_bind(token, PassportUtil.getAuthcookie(),
                PsdkUtils.getVersionName(Passport.getApplicationContext()), Passport.getter().getEnvinfo());
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                String code = o.optString("code");
                if ("A00000".equals(code)) {
                    // The Void callback receives null on success.
                    iCallback.onSuccess(null);
                } else iCallback.onFailed(o.opt("msg"));
            }

            @Override
            public void onFailed(Object object) {
                iCallback.onFailed(object);
            }
        });
        return request.getUrl();
    }

    /**
     * 请求检查上行状态短信
     * @param callback 请求回调
     * @return 请求url
     */
    public static String checkUpSmsStatus(String requestType, String number, String areaCode, String uploadSMS, String newdevice_token, ICallback<String> callback) {
        HttpRequest<JSONObject> httpRequest = Passport.getPassportApi().checkUpSmsStatus(requestType, number, areaCode, uploadSMS, newdevice_token);
        // A 3000 timeout and at most one retry are set before request() is called.
        httpRequest.timeout(3000).maxRetry(1);
        httpRequest.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject temp = jsonObject.optJSONObject("data");
                    // The authCode is taken from the "data" object and passed to the caller.
                    String authCode = temp.optString("authCode");
                    if (callback != null) {
                        callback.onSuccess(authCode);
                    }
                } else if (callback != null) {
                    callback.onFailed(jsonObject.opt("msg"));
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    // Request failures reach the caller as null, so the error object is dropped
                    // here.
                    callback.onFailed(null);
                }
            }
        });
        return httpRequest.getUrl();
    }

    /**
     * 修改用户头像icon
     * @param image 头像内容
     * @param iCallback
     * @return 请求url
     */
    public static String modify_icon(final String image, final ICallback<Void> iCallback){
        // The image string is sent as given, together with the current authcookie.
        HttpRequest<JSONObject> request = Passport.getPassportApi().modify_icon(PassportUtil.getAuthcookie(), image);
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                String code = o.optString("code");
                if ("A00000".equals(code)) iCallback.onSuccess(null);
                else iCallback.onFailed(o.opt("msg"));
            }

            @Override
            public void onFailed(Object object) {

                iCallback.onFailed(object);
            }
        });
        return request.getUrl();
    }

    public static String qrTokenLogin(String token, final ICallback<Void> iCallback){
        // Sends the token, the authcookie, the device id and the environment info. Success gives
        // onSuccess(null), and anything else gives "msg".
        HttpRequest<JSONObject> request = Passport.getPassportApi().qrTokenLogin(token, PassportUtil.getAuthcookie(), Passport.getter().getDeviceId(), Passport.getter().getEnvinfo());
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                String code = o.optString("code");
                if ("A00000".equals(code)) iCallback.onSuccess(null);
                else iCallback.onFailed(o.opt("msg"));
            }

            @Override
            public void onFailed(Object object) {

                iCallback.onFailed(object);
            }
        });
        return request.getUrl();
    }

    public static String qrTokenLoginConfirm(String token, final ICallback<Void> iCallback){
        // Like qrTokenLogin, but without the environment info.
        HttpRequest<JSONObject> request = Passport.getPassportApi().qrTokenLoginConfirm(token, PassportUtil.getAuthcookie(), Passport.getter().getDeviceId());
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                String code = o.optString("code");
                if ("A00000".equals(code)) iCallback.onSuccess(null);
                else iCallback.onFailed(o.opt("msg"));
            }

            @Override
            public void onFailed(Object object) {

                iCallback.onFailed(object);
            }
        });
        return request.getUrl();
    }
}
