/*
 * Declares two POST endpoints of the passport service as annotated methods. Each returns an
 * HttpRequest whose form fields come from the @Param names, and InterflowApi obtains and runs them
 * through Passport.getHttpApi.
 */
package com.iqiyi.passportsdk.interflow.api;

import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

public interface IInterflowApi {

    @Url("https://passport.iqiyi.com/apis/user/generate_opt.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<JSONObject> generate_opt(@Param("authcookie") String authcookie);

    @Url("https://passport.iqiyi.com/apis/user/opt_login.action")
    @Method(HttpRequest.Method.POST)
    HttpRequest<UserInfo.LoginResponse> opt_login(@Param("opt_key") String opt_key);

}
