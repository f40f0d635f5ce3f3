/*
 * Runs the phone-number account flows of the passport client. These cover SMS codes, new-device
 * checks, binding or replacing a phone, setting or changing a password, and refreshing the
 * authcookie. Each public operation builds an HttpRequest, sends it asynchronously and maps the
 * JSON reply onto a callback: code A00000 leads to onSuccess, other codes to onFailed, and
 * transport failures to onNetworkError. The single instance carries state between steps, such as
 * the tokens verifySmsCode stores, the captcha tokens replacePhone and savePwd keep, and the QC005
 * value getSmsCode records. Successful replies also write user state through Passport, LoginFlow
 * and LoginManager.
 */
package com.iqiyi.passportsdk.register;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.iface.IfaceBindPhoneNumberTask;
import com.iqiyi.passportsdk.iface.IfaceReplacePhone;
import com.iqiyi.passportsdk.iface.IfaceSetPassword;
import com.iqiyi.passportsdk.iface.IfaceUpgradeAuthcookie;
import com.iqiyi.passportsdk.iface.IfaceVerifyNewDeviceTask;
import com.iqiyi.passportsdk.iface.IfaceVerifySmsCodeTask;
import com.iqiyi.passportsdk.iface.parser.GetAreaCodeParser;
import com.iqiyi.passportsdk.iface.parser.PwdLoginParser;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceThirdpartyNewDeviceTask;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Instances come only from getInstance, because the constructor is private, so every flow reads
 * and writes the same token fields.
 */
public final class RegisterManager {
    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed object rather than a partly initialised one.
     */
    private static volatile RegisterManager instance ;

    /**
     * Written by verifySmsCode when requestType is REQUESTTYPE_MODIFYPWD and read by savePwd, so
     * that verification must succeed before savePwd sends a usable token.
     */
    private String modifyPwdToken; //校验旧手机返回修改密码的Token

    /**
     * Request type codes sent to the server, as a decimal string in getSmsCodeWithVcode;
     * verifySmsCode compares against REQUESTTYPE_CHANGEPHONE and REQUESTTYPE_MODIFYPWD to choose
     * which token field to fill.
     */
    public static final int REQUESTTYPE_MODIFYPWD= 2;//修改账号密码
    public static final int REQUESTTYPE_BINDPHONE = 3;//绑定手机号
    public static final int REQUESTTYPE_CHANGEPHONE = 4;//更换手机
    public static final int REQUESTTYPE_VERIFYDEVICE = 18;//验证新设备
    public static final int REQUESTTYPE_SMSLOGIN = 22;//手机短信登录
    public static final int REQUESTTYPE_PRIMARYDEVICE_M = 25;//设备升级 手机端
    public static final int REQUESTTYPE_PRIMARYDEVICE = 24;//设备升级
    /**
     * Used by bindPhone when isVerification is true, and always by verifyAccount, switchLogin,
     * bindLogin and thirdpartyReg.
     */
    public static final int REQUESTTYPE_VERIFICATIONPHONE = 26;//平台要求验证手机号

    /**
     * Written by verifySmsCode when requestType is REQUESTTYPE_CHANGEPHONE and exposed through
     * getReplacePhoneToken.
     */
    private String replacePhoneToken;

    /**
     * Assigned from PsdkEncrypt.getQC005() only inside getSmsCode. getSmsCodeWithVcode and the
     * four verification calls send whatever it currently holds, which is null until getSmsCode has
     * run once.
     */
    private String QC005;

    /**
     * Filled from data.token of a P00913 reply in replacePhone, then sent back as the passport
     * token by replacePhoneByCaptcha.
     */
    private String replacePhoneByCaptchaToken;
    /**
     * Filled from data.token of a P00915 reply in savePwd, then sent back as the passport token by
     * modifyPwdByCaptcha.
     */
    private String modifyPwdByCaptchaToken;

    /**
     * Read by setPassword when isVerificationPhone is false. This class only stores the value
     * through setSetPwdToken, so callers must set it before that call.
     */
    private String setPwdToken;

    public String getSetPwdToken() {
        return setPwdToken;
    }

    public void setSetPwdToken(String setPwdToken) {
        this.setPwdToken = setPwdToken;
    }

    public String getReplacePhoneToken() {
        return replacePhoneToken;
    }

    public void setReplacePhoneToken(String replacePhoneToken) {
        this.replacePhoneToken = replacePhoneToken;
    }

    public String getModifyPwdToken() {
        return modifyPwdToken;
    }

    public void setModifyPwdToken(String modifyPwdToken) {
        this.modifyPwdToken = modifyPwdToken;
    }

    public void setReplacePhoneByCaptchaToken(String replacePhoneByCaptchaToken) {
        this.replacePhoneByCaptchaToken = replacePhoneByCaptchaToken;
    }

    public String getReplacePhoneByCaptchaToken() {
        return replacePhoneByCaptchaToken;
    }

    public void setModifyPwdByCaptchaToken(String modifyPwdByCaptchaToken) {
        this.modifyPwdByCaptchaToken = modifyPwdByCaptchaToken;
    }

    public String getModifyPwdByCaptchaToken() {
        return modifyPwdByCaptchaToken;
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static RegisterManager getInstance(){
        if(instance == null){
            synchronized (RegisterManager.class){
                if(instance == null)
                    instance = new RegisterManager();
            }
        }
        return instance;
    }

    private RegisterManager(){}

    /**
     * Refreshes QC005 before delegating with an empty vcode, so this request and the verification
     * calls that follow send the same QC005 value.
     */
    public void getSmsCode(int requestType, String phoneNumber, String phoneAreaCode,
                         final GetSmsCodeCallback requestCallback) {
        QC005 = PsdkEncrypt.getQC005();
        getSmsCodeWithVcode(requestType, phoneNumber, phoneAreaCode, "", requestCallback);
    }

    /**
     * The authcookie is added only when logged in, and the new-device token only while LoginFlow
     * reports that device verification is needed; otherwise both are sent as empty strings. The
     * phone number is encrypted, and requestType goes out as text, for example 22 becomes "22".
     */
    public void getSmsCodeWithVcode(int requestType, String phoneNumber, String phoneAreaCode,String vcode,
                            final GetSmsCodeCallback requestCallback) {
        String authcookie = "";
        String token = "";
        if(Passport.isLogin()){ //登录状态
            authcookie = PassportUtil.getAuthcookie();
        }

        if(LoginFlow.get().isNeedVerifyDevice()){ //新设备校验
            token = LoginFlow.get().getNewdevice_token();
        }

        HttpRequest<JSONObject> request = Passport.getPassportApi().getSmsCodeWithVcode(requestType + "",
                PsdkEncrypt.encrypt(phoneNumber), phoneAreaCode, vcode, QC005,
                Passport.getter().getLang(), "1",
                authcookie, token);

        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // Reply codes are routed as follows: A00000 to onSuccess, P00107 to onNeedVcode
                // with the server message, P00174 to onVerifyUpSMS, and any other code to onFailed
                // with both code and message.
                if("A00000".equals(obj.optString("code"))){
                    if(requestCallback != null){
                        requestCallback.onSuccess();
                    }
                }else if("P00107".equals(obj.optString("code"))){
                    if(requestCallback != null){
                        requestCallback.onNeedVcode(obj.optString("msg"));
                    }
                }else if("P00174".equals(obj.optString("code"))){
                    if (requestCallback != null) {
                        requestCallback.onVerifyUpSMS();
                    }
                }else {
                    if(requestCallback != null){
                        requestCallback.onFailed(obj.optString("code"), obj.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object obj) {
                if(requestCallback != null){
                    requestCallback.onNetworkError();
                }
            }
        });
    }

    //获取国家区号列表
    public void getAreaCode(final AreaCodeCallback requestCallback) {
        // GetAreaCodeParser turns the reply into a list of regions. A null list from the parser is
        // reported exactly like a network failure, through onFailed with no arguments.
        HttpRequest<List<Region>> request = Passport.getPassportApi().getAreaCode();
        request.parser(new GetAreaCodeParser());
        request.request(new ICallback<List<Region>>() {
            @Override
            public void onSuccess(List<Region> regions) {
                if(regions != null){
                    if(requestCallback != null){
                        requestCallback.onSuccess(regions);
                    }
                }else{
                    if(requestCallback != null){
                        requestCallback.onFailed();
                    }
                }
            }

            @Override
            public void onFailed(Object obj) {
                if(requestCallback != null){
                    requestCallback.onFailed();
                }
            }
        });
    }

    //验证设备
    public void verifyDeviceAndLogin(final String phoneAreaCode, final String phoneNumber,
                            String authCode, final RequestCallback requestCallback){
        // The endpoint is chosen by LoginFlow state. A third-party new-device login uses
        // IfaceThirdpartyNewDeviceTask, whose parser yields only a code string. Otherwise
        // IfaceVerifyNewDeviceTask returns JSON that is parsed into a login response.
        if(LoginFlow.get().isThirdportNewDeviceToken()){//第三方新设备登录
            IfaceThirdpartyNewDeviceTask task = new IfaceThirdpartyNewDeviceTask();
            HttpRequest.create(String.class).url(task.getUrl(phoneAreaCode, phoneNumber, authCode))
              .parser(task)
              .disableAddOtherParams()
              .request(new ICallback<String>() {
                  @Override
                  public void onSuccess(String code) {
                      handleThirdpartyNewdeviceResult(code, requestCallback);
                  }
                  @Override
                  public void onFailed(Object obj) {
                      if(requestCallback != null){
                          requestCallback.onNetworkError();
                      }
                  }
              });
        }else {
            IfaceVerifyNewDeviceTask task = new IfaceVerifyNewDeviceTask();
            HttpRequest.create(JSONObject.class).url(task.getUrl(phoneAreaCode, phoneNumber, authCode))
              .parser(task)
              .disableAddOtherParams()
              .request(new ICallback<JSONObject>() {
                  @Override
                  public void onSuccess(JSONObject obj) {
                      // A null result is reported as onFailed(null, null).
                      PwdLoginParser parser = new PwdLoginParser(PwdLoginParser.ACTION_VERIFY_NEWDEVICE);
                      UserInfo.LoginResponse response = parser.parse(obj);
                      if (response != null) {
                          if (response.code.equals("A00000")) {
                              // On A00000 the user info is stored with the caller's area code and
                              // phone before onSuccess runs, so the callback already sees the
                              // logged-in user.
                              LoginManager.getInstance().onGetUserInfo(response, phoneAreaCode, phoneNumber, false);
                              if (requestCallback != null) {
                                  requestCallback.onSuccess();
                              }
                          } else {
                              if (requestCallback != null) {
                                  requestCallback.onFailed(response.code, response.msg);
                              }
                          }
                      } else {
                          if (requestCallback != null) {
                              requestCallback.onFailed(null, null);
                          }
                      }
                  }
                  @Override
                  public void onFailed(Object obj) {
                      if(requestCallback != null){
                          requestCallback.onNetworkError();
                      }
                  }
            });
        }
    }

    //处理第三方登录验证设备的结果
    private void handleThirdpartyNewdeviceResult(String code, final RequestCallback requestCallback){
        // On A00000 the cookie_qencry saved in LoginFlow's third-party response is exchanged for a
        // login through Passport.loginByAuth. Any other code, including null, goes straight to
        // onFailed with that code and a null message.
        if("A00000".equals(code)){
            Passport.loginByAuth(LoginFlow.get().getThirdLoginResponse().cookie_qencry, new RequestCallback(){

                @Override
                public void onSuccess() {
                    // Once the cookie login succeeds, choose_content, privilege_content,
                    // accept_notice and bind_type are copied from the saved third-party response
                    // onto the current user's login response, before the caller's onSuccess.
                    UserInfo.LoginResponse loginResponse = Passport.getCurrentUser().getLoginResponse();
                    loginResponse.choose_content = LoginFlow.get().getThirdLoginResponse().choose_content;
                    loginResponse.privilege_content = LoginFlow.get().getThirdLoginResponse().privilege_content;
                    loginResponse.accept_notice = LoginFlow.get().getThirdLoginResponse().accept_notice;
                    loginResponse.bind_type = LoginFlow.get().getThirdLoginResponse().bind_type;
                    if(requestCallback != null){
                        requestCallback.onSuccess();
                    }
                }

                @Override
                public void onFailed(String code, String failMsg) {
                    if(requestCallback != null){
                        requestCallback.onNetworkError();
                    }
                }

                @Override
                public void onNetworkError() {
                    if(requestCallback != null){
                        requestCallback.onNetworkError();
                    }
                }
            });
        }else{
            if(requestCallback != null){
                requestCallback.onFailed(code, null);
            }
        }
    }
    
    /**
     * The URL builder takes authCode first, in a different order from this method's parameters. On
     * A00000 a token from data may be stored, and an optional verifyPhoneResult is copied into
     * LoginFlow before onSuccess.
     */
    public void verifySmsCode(final String phoneAreaCode, String authCode, final String phoneNumber,
            final int requestType, final RequestCallback requestCallback) {
        IfaceVerifySmsCodeTask task = new IfaceVerifySmsCodeTask();
        HttpRequest.create(JSONObject.class).url(task.getUrl(authCode, phoneNumber, requestType, phoneAreaCode))
          .parser(task)
          .disableAddOtherParams()
          .request(new ICallback<JSONObject>() {
              @Override
              public void onSuccess(JSONObject obj) {
                  if("A00000".equals(obj.optString("code"))){
                      JSONObject dataJO = obj.optJSONObject("data");
                      if(dataJO != null){
                          //{"code":"A00000","msg":"成功","data":{"token":""}}
                          String token = dataJO.optString("token");
                          // For requestType 4 the token goes to replacePhoneToken, and for 2 to
                          // modifyPwdToken, which savePwd later reads. Any other type, for example
                          // 22, stores nothing.
                          if(requestType == REQUESTTYPE_CHANGEPHONE){
                              RegisterManager.getInstance().setReplacePhoneToken(token);
                          }else if(requestType == REQUESTTYPE_MODIFYPWD){
                              RegisterManager.getInstance().setModifyPwdToken(token);
                          }

                          // optInt and optString turn missing keys into 0 and an empty string, so
                          // a partial verifyPhoneResult object still produces a VerifyPhoneResult.
                          if(dataJO.has("verifyPhoneResult")) {
                              JSONObject vprJO = dataJO.optJSONObject("verifyPhoneResult");
                              if(vprJO != null){
                                  VerifyPhoneResult vpr = new VerifyPhoneResult();
                                  vpr.newUser = vprJO.optInt("newUser");
                                  vpr.toBind = vprJO.optInt("toBind");
                                  vpr.bind_type = vprJO.optInt("bind_type");
                                  vpr.accountType = vprJO.optString("accountType");
                                  vpr.name = vprJO.optString("name");
                                  LoginFlow.get().setVerifyPhoneResult(vpr);
                              }
                          }
                      }

                      // onSuccess fires on A00000 even when data is absent; in that case no token
                      // and no verifyPhoneResult are stored.
                      if(requestCallback != null){
                          requestCallback.onSuccess();
                      }
                  }else{
                      if(requestCallback != null){
                          requestCallback.onFailed(obj.optString("code"), obj.optString("msg"));
                      }
                  }
              }

              @Override
              public void onFailed(Object obj) {
                  if(requestCallback != null){
                      requestCallback.onNetworkError();
                  }
              }
          });
    }
    
    /**
     * A logged-in user is identified by authcookie and sends their accept_notice. A logged-out
     * user sends LoginFlow's mustverify token instead, leaving the other two empty. isVerification
     * changes the request type from 3 to 26.
     */
    public void bindPhone(final boolean isVerification, final String phoneAreaCode, final String phoneNumber,
                          String authCode, String password, final RequestCallback requestCallback) {
        IfaceBindPhoneNumberTask task = new IfaceBindPhoneNumberTask();
        String authcookie = "";
        String acceptNotice = "";
        String verificationToken = "";
        int requestType = REQUESTTYPE_BINDPHONE;
        if(Passport.isLogin()){
            authcookie = PassportUtil.getAuthcookie();
            acceptNotice = Passport.getCurrentUser().getLoginResponse().accept_notice;
        }else{
            verificationToken = LoginFlow.get().getMustverify_token();
        }

        if (isVerification) {
            requestType = REQUESTTYPE_VERIFICATIONPHONE;
        }
        HttpRequest.create(JSONObject.class).url(task.getUrl(phoneNumber, authcookie,
          authCode, password, acceptNotice, phoneAreaCode, verificationToken, requestType))
          .parser(task)
          .disableAddOtherParams()
          .request(new ICallback<JSONObject>() {
              @Override
              public void onSuccess(JSONObject obj) {
                  if("A00000".equals(obj.optString("code"))){
                      String authcookie = null;
                      JSONObject dataJO = obj.optJSONObject("data");
                      if(dataJO != null){
                          authcookie = dataJO.optString("authcookie");
                      }

                      // Login state is checked again when the reply arrives. If logged in, a clone
                      // of the user gets the new phone and bind_type "3", plus the returned
                      // authcookie only when it is non-empty, and then becomes current. If logged
                      // out, the returned authcookie, which is null when data is absent, is passed
                      // to loginByAuth, which reports to the callback itself.
                      if(Passport.isLogin()){
                          UserInfo userInfo = Passport.cloneUserInfo();
                          userInfo.getLoginResponse().phone = phoneNumber;
                          userInfo.getLoginResponse().bind_type = "3";
                          if(!PsdkUtils.isEmpty(authcookie))
                            userInfo.getLoginResponse().cookie_qencry = authcookie;
                          Passport.setCurrentUser(userInfo);

                          if(requestCallback != null){
                              requestCallback.onSuccess();
                          }
                      }else{
                          Passport.loginByAuth(phoneAreaCode, phoneNumber, authcookie, requestCallback);
                      }
                  }else{
                      if(requestCallback != null){
                          requestCallback.onFailed(obj.optString("code"), obj.optString("msg"));
                      }
                  }
              }

              @Override
              public void onFailed(Object obj) {
                  if(requestCallback != null){
                      requestCallback.onNetworkError();
                  }
              }
          });
    }

    /**
     * The token depends on the flow: the mustverify token from LoginFlow for phone verification,
     * otherwise setPwdToken. The password and token are sent as POST parameters built by
     * IfaceSetPassword.
     */
    public void setPassword(String passwd, boolean isVerificationPhone, final RequestCallback callback) {
        String token;
        if (isVerificationPhone) {
            token = LoginFlow.get().getMustverify_token();
        }else {
            token = RegisterManager.getInstance().getSetPwdToken();
        }
    
        IfaceSetPassword task = new IfaceSetPassword();
        HttpRequest.create(JSONObject.class).url(task.getUrl()).method(HttpRequest.Method.POST)
          .params(task.getNameValue(passwd, token))
          .parser(task).disableAddOtherParams()
          .request(new ICallback<JSONObject>() {
              @Override
              public void onSuccess(JSONObject obj) {
                  // Success needs both A00000 and a data object, whose authcookie replaces the
                  // stored one. An A00000 reply without data ends in onFailed, carrying code
                  // A00000.
                  if("A00000".equals(obj.optString("code"))){
                      JSONObject dataJO = obj.optJSONObject("data");
                      if(dataJO != null){
                          String authcookie = dataJO.optString("authcookie");
                          LoginManager.getInstance().setAuthcookie(authcookie);

                          if (callback != null) {
                              callback.onSuccess();
                          }
                      }else{
                          if (callback != null) {
                              callback.onFailed(obj.optString("code"), obj.optString("msg"));
                          }
                      }
                  }else{
                      if (callback != null) {
                          callback.onFailed(obj.optString("code"), obj.optString("msg"));
                      }
                  }
              }

              @Override
              public void onFailed(Object obj) {
                  if (callback != null) {
                      callback.onNetworkError();
                  }
              }
          });
    }

    public String getQC005(){
        return QC005;
    }

    //升级authcookie
    public void upgradeAuthcookie(String tauthcookie){
        // There is no callback. On A00000 the string in data replaces the stored authcookie only
        // when it is non-empty. Every other reply, and any network failure, leaves the stored
        // cookie unchanged.
        IfaceUpgradeAuthcookie upgradeAuthcookie = new IfaceUpgradeAuthcookie();
        HttpRequest.create(JSONObject.class).url(upgradeAuthcookie.getUrl()).method(HttpRequest.Method.POST)
          .params(upgradeAuthcookie.getNameValue(tauthcookie))
          .parser(upgradeAuthcookie)
          .disableAddOtherParams()
          .request(new ICallback<JSONObject>() {
              @Override
              public void onSuccess(JSONObject obj) {
                  if("A00000".equals(obj.optString("code"))){
                      String newAuthcookie = obj.optString("data");
                      if (!PsdkUtils.isEmpty(newAuthcookie)) {
                          LoginManager.getInstance().setAuthcookie(newAuthcookie);
                      }
                  }
              }

              @Override
              public void onFailed(Object obj) {

              }
          });
    }

    /**
     * Returns the endpoint URL at once, before any reply. On A00000 a clone of the current user
     * gets the new phone and becomes current. On P00913 the data.token is saved for
     * replacePhoneByCaptcha, and onFailed still receives P00913.
     */
    public String replacePhone(boolean isMdevice, final String authCode, final String phoneAreaCode,
                               final String cellphoneNumber, final RequestCallback callback) {
        IfaceReplacePhone task = new IfaceReplacePhone();
        final String url = task.getUrl();

        HttpRequest.create(JSONObject.class).url(url).method(HttpRequest.Method.POST)
          .params(task.getNameValue(isMdevice, authCode, phoneAreaCode, cellphoneNumber))
          .parser(task)
          .disableAddOtherParams()
          .request(new ICallback<JSONObject>() {
              @Override
              public void onSuccess(JSONObject obj) {
                  if("A00000".equals(obj.optString("code"))){
                      UserInfo userInfo = Passport.cloneUserInfo();
                      userInfo.getLoginResponse().phone = cellphoneNumber;
                      Passport.setCurrentUser(userInfo);
                      if (callback != null) {
                          callback.onSuccess();
                      }
                      // Returning here stops the success path from falling through to the onFailed
                      // call below.
                      return;
                  }else if("P00913".equals(obj.opt("code"))){
                      JSONObject dataJO = obj.optJSONObject("data");
                      if(dataJO != null){
                          String captchaToken = dataJO.optString("token");
                          RegisterManager.getInstance().setReplacePhoneByCaptchaToken(captchaToken);
                      }
                  }

                  if(callback != null){
                      callback.onFailed(obj.optString("code"), obj.optString("msg"));
                  }
              }

              @Override
              public void onFailed(Object obj) {
                  if(callback != null){
                      callback.onNetworkError();
                  }
              }
          });
        return url;
    }

    /**
     * Follows a replacePhone that was answered with P00913. It sends the caller's captchaToken
     * together with the stored passport token and, on A00000, updates the current user's phone the
     * same way replacePhone does.
     */
    public void replacePhoneByCaptcha(final String area_code, final String cellphoneNumber,
                             String captchaToken, final RequestCallback callback){
        String authcookie = Passport.isLogin()? PassportUtil.getAuthcookie() : "";

        String passportToken = RegisterManager.getInstance().getReplacePhoneByCaptchaToken();
        HttpRequest<JSONObject> request = Passport.getPassportApi()
                .replacePhoneByCaptcha(authcookie, area_code, cellphoneNumber,
                        captchaToken, passportToken);

        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if("A00000".equals(jsonObject.opt("code"))){
                    UserInfo userInfo = Passport.cloneUserInfo();
                    userInfo.getLoginResponse().phone = cellphoneNumber;
                    Passport.setCurrentUser(userInfo);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }else{
                    if(callback != null){
                        callback.onFailed(jsonObject.optString("code"), jsonObject.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object obj) {
                if(callback != null){
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * The counterpart of savePwd's P00915 path. The new password is encrypted before sending, and
     * a returned authcookie replaces the stored one when data is present. Unlike setPassword,
     * A00000 without data still reports onSuccess.
     */
    public void modifyPwdByCaptcha(String newPwd, String captchaToken, final RequestCallback callback){
        String authcookie = Passport.isLogin()? PassportUtil.getAuthcookie() : "";
        String passportToken = RegisterManager.getInstance().getModifyPwdByCaptchaToken();
        String newpass = PsdkEncrypt.encrypt(newPwd);
        HttpRequest<JSONObject> request = Passport.getPassportApi()
                .modifyPasswordByCaptcha(authcookie, captchaToken, passportToken, newpass);

        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if("A00000".equals(jsonObject.optString("code"))){
                    JSONObject dataJO = jsonObject.optJSONObject("data");
                    if(dataJO != null){
                        String authcookie = dataJO.optString("authcookie");
                        LoginManager.getInstance().setAuthcookie(authcookie);
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }else{
                    if(callback != null){
                        callback.onFailed(jsonObject.optString("code"), jsonObject.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object obj) {
                if(callback != null){
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * Sends modifyPwdToken from verifySmsCode, the encrypted password and environment info. It
     * returns the request URL immediately, before any reply.
     */
    public String savePwd(String newpass, final RequestCallback callback){
        String authcookie = Passport.isLogin()? PassportUtil.getAuthcookie() : "";
        String token = RegisterManager.getInstance().getModifyPwdToken();
        HttpRequest<JSONObject> request = Passport.getPassportApi()
                .savePwd(authcookie, token, PsdkEncrypt.encrypt(newpass),
                        Passport.getter().getEnvinfo());

        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if("A00000".equals(obj.optString("code"))){
                    JSONObject dataJO = obj.optJSONObject("data");
                    if(dataJO != null){
                        String authcookie = dataJO.optString("authcookie");
                        LoginManager.getInstance().setAuthcookie(authcookie);
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }else if("P00915".equals(obj.opt("code"))){
                    JSONObject dataJO = obj.optJSONObject("data");
                    if(dataJO != null){
                        String captchaToken = dataJO.optString("token");
                        RegisterManager.getInstance().setModifyPwdByCaptchaToken(captchaToken);
                    }
                }

                if(callback != null){
                    callback.onFailed(obj.optString("code"), obj.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object obj) {
                if(callback != null){
                    callback.onNetworkError();
                }
            }
        });
        return request.getUrl();
    }

    /**
     * verifyAccount, switchLogin, bindLogin and thirdpartyReg build the same argument list. It
     * holds LoginFlow's mustverify token, the fixed 1, area code, number, authCode, QC005, request
     * type 26, and the authcookie when logged in. They differ only in the PassportApi endpoint and
     * all hand the reply to verificationPhone.
     */
    public void verifyAccount(String area_code, String number, String authCode,
                              final RequestCallback requestCallback){
        String authcookie = "";
        if(Passport.isLogin()){ //登录状态
            authcookie = PassportUtil.getAuthcookie();
        }
        HttpRequest<UserInfo.LoginResponse> request = Passport.getPassportApi()
                .verifyAccount(LoginFlow.get().getMustverify_token(), 1,
                        area_code, number, authCode, QC005, REQUESTTYPE_VERIFICATIONPHONE, authcookie);
        verificationPhone(request, requestCallback);
    }

    /**
     * Same arguments as verifyAccount, sent to the switchLogin endpoint.
     */
    public void switchLogin(String area_code, String number, String authCode,
                              final RequestCallback requestCallback){
        String authcookie = "";
        if(Passport.isLogin()){ //登录状态
            authcookie = PassportUtil.getAuthcookie();
        }
        HttpRequest<UserInfo.LoginResponse> request = Passport.getPassportApi()
                .switchLogin(LoginFlow.get().getMustverify_token(), 1,
                        area_code, number, authCode, QC005, REQUESTTYPE_VERIFICATIONPHONE, authcookie);
        verificationPhone(request, requestCallback);
    }

    /**
     * Same arguments as verifyAccount, sent to the bindLogin endpoint.
     */
    public void bindLogin(String area_code, String number, String authCode,
                              final RequestCallback requestCallback){
        String authcookie = "";
        if(Passport.isLogin()){ //登录状态
            authcookie = PassportUtil.getAuthcookie();
        }
        HttpRequest<UserInfo.LoginResponse> request = Passport.getPassportApi()
                .bindLogin(LoginFlow.get().getMustverify_token(), 1,
                        area_code, number, authCode, QC005, REQUESTTYPE_VERIFICATIONPHONE, authcookie);
        verificationPhone(request, requestCallback);
    }

    /**
     * Same arguments as verifyAccount, sent to the thirdpartyReg endpoint.
     */
    public void thirdpartyReg(String area_code, String number, String authCode,
                              final RequestCallback requestCallback){
        String authcookie = "";
        if(Passport.isLogin()){ //登录状态
            authcookie = PassportUtil.getAuthcookie();
        }
        HttpRequest<UserInfo.LoginResponse> request = Passport.getPassportApi()
                .thirdpartyReg(LoginFlow.get().getMustverify_token(), 1,
                        area_code, number, authCode, QC005, REQUESTTYPE_VERIFICATIONPHONE, authcookie);
        verificationPhone(request, requestCallback);
    }


    /**
     * On A00000 user info is stored with an empty area code and phone, then the verification
     * state is set to VERIFICATION_VERIFIED in that user's store, and only then is onSuccess
     * called.
     */
    private void verificationPhone(HttpRequest<UserInfo.LoginResponse> request, final RequestCallback requestCallback) {
        // Installs PwdLoginParser in verification-phone mode on the passed request. A null parse
        // result goes to onFailed(null, null), any non-A00000 code goes to onFailed with the
        // server's code and message, and transport failures go to onNetworkError.
        request.parser(new PwdLoginParser(PwdLoginParser.ACTION_VERIFICATION_PHONE))
                .request(new ICallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse response) {
                        if (response != null) {
                            if (response.code.equals("A00000")) {
                                LoginManager.getInstance().onGetUserInfo(response, "", "", false);
                                LoginManager.getInstance().setVerificationState(LoginManager.VERIFICATION_VERIFIED);
                                if (requestCallback != null) {
                                    requestCallback.onSuccess();
                                }
                            } else {
                                if (requestCallback != null) {
                                    requestCallback.onFailed(response.code, response.msg);
                                }
                            }
                        } else {
                            if (requestCallback != null) {
                                requestCallback.onFailed(null, null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object obj) {
                        if(requestCallback != null){
                            requestCallback.onNetworkError();
                        }
                    }
                });
    }
}
