/*
 * Drives the module bridge through PassportModule.get(): reads through getDataFromModule answer
 * from whichever user login() left current, and commands through sendDataToModule log in, log out,
 * store the verification state and run the Baidu binding. Outcomes reach the shared events list in
 * two ways. The Callback from callback() turns each success or failure into one string, and the
 * ISdkLogin proxy from client() records the SSO request. Each test queues its server replies
 * before the command that uses them. The assertions read events straight after each call, so every
 * command is expected to finish before sendDataToModule returns.
 */
package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.external.empty.EmptyImplClient;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.FailureState;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduBindCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.qiyi.video.module.icommunication.Callback;

/** The module bridge's reads, commands and Baidu binding. */
public class PassportModuleTest extends HostTestBase {

    @Override
    protected IClient client() {
        // Only sdkLogin differs from EmptyImplClient, so every other host hook keeps its empty
        // behaviour.
        return new EmptyImplClient() {
            @Override
            public ISdkLogin sdkLogin() {
                // The host's Baidu SDK: answers the SSO with the atoken it was given.
                return (ISdkLogin) Proxy.newProxyInstance(ISdkLogin.class.getClassLoader(), new Class<?>[]{ISdkLogin.class},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                // Only baiduSSO is handled, and it calls back at once. Its
                                // arguments are read by position: atoken, uid, phone, a fourth
                                // value recorded only as non-null, and the BaiduBindCallback. With
                                // atoken at-1 and uid 1001 the callback gets bd-1001 and
                                // bduss-at-1, matching the event pair the binding test expects.
                                if (method.getName().equals("baiduSSO")) {
                                    events.add("sso " + args[0] + " " + args[1] + " " + args[2] + " " + (args[3] != null));
                                    ((BaiduBindCallback) args[4]).onSuccess("bd-" + args[1], "bduss-" + args[0]);
                                }
                                // Any method, baiduSSO included, returns false when declared
                                // boolean and null otherwise. A method with another primitive
                                // return type would throw on unboxing the null, so the interface
                                // is expected to have none.
                                return method.getReturnType() == boolean.class ? false : null;
                            }
                        });
            }
        };
    }

    @Test
    public void readsAnswerFromTheCurrentUser() {
        login();
        PassportModule module = PassportModule.get();
        // After login(), actions 100 and 108 answer true, 102 the authcookie cookie-1001, 103 the
        // uid 1001, and 302 the whole UserInfo.
        assertEquals(true, module.getDataFromModule(PassportExBean.obtain(100)));
        assertEquals("cookie-1001", module.getDataFromModule(PassportExBean.obtain(102)));
        assertEquals("1001", module.getDataFromModule(PassportExBean.obtain(103)));
        assertEquals(true, module.getDataFromModule(PassportExBean.obtain(108)));
        assertEquals("Ada", ((UserInfo) module.getDataFromModule(PassportExBean.obtain(302))).getLoginResponse().uname);
        // Action 125 reads its "action" key from the bundle. With "1" it answers false for this
        // user.
        PassportExBean authorization = PassportExBean.obtain(125);
        authorization.bundle = new Bundle();
        authorization.bundle.putString("action", "1");
        assertEquals(false, module.getDataFromModule(authorization));
        // An action the module does not answer gives null. So does 100 with bits 22 and 23 set
        // (0xC00000 | 100 = 12583012), so the extra high bits are not ignored.
        assertNull(module.getDataFromModule(PassportExBean.obtain(199)));
        assertNull(module.getDataFromModule(PassportExBean.obtain(0xC00000 | 100)));
    }

    @Test
    public void commandsLogInLogOutAndStoreTheVerificationState() {
        // The success event shows uid 7007 from this reply and cookie auth-200 from the bean, so
        // login command 200 takes its authcookie from the bean.
        server.reply("user/info.action", "{\"code\":\"A00000\",\"data\":{\"userinfo\":{\"uid\":\"7007\"}}}");
        PassportModule.get().sendDataToModule(authBean(200), callback());
        assertEquals("success 7007 auth-200", events.get(0));

        // Command 201 takes no callback. It logs out and sends the cookie that was current,
        // auth-200, to logout.action.
        PassportModule.get().sendDataToModule(PassportExBean.obtain(201));
        assertFalse(Passport.isLogin());
        assertEquals("auth-200", param(server.last("logout.action"), "authcookie"));
        // A P00100 reply makes the same command fail: onFail receives a PassportExBean with
        // callbackCode 400 and the reply's msg, and the user stays logged out.
        server.reply("user/info.action", "{\"code\":\"P00100\",\"msg\":\"authcookie expired\"}");
        PassportModule.get().sendDataToModule(authBean(200), callback());
        assertFalse(Passport.isLogin());

        PassportExBean verified = PassportExBean.obtain(305);
        verified.bundle = new Bundle();
        verified.bundle.putInt("verify_status", 1);
        PassportModule.get().sendDataToModule(verified);
        assertEquals(LoginManager.VERIFICATION_VERIFIED, LoginManager.getInstance().getVerificationState());

        // Commands the module does not handle, including 200 with high bits set, still call onFail
        // with a null error. That gives the two trailing "fail null" events.
        PassportModule.get().sendDataToModule(PassportExBean.obtain(299), callback());
        PassportModule.get().sendDataToModule(PassportExBean.obtain(0xC00000 | 200), callback());
        assertEquals("[success 7007 auth-200, fail 400 authcookie expired, fail null, fail null]", events.toString());
    }

    @Test
    public void baiduBindingHandsTheAtokenToTheHostSdk() {
        login();
        // Command 211 binds the user who is already logged in. The atoken and phone the SSO needs
        // come from this reply.
        server.reply("get_pa_by_authcookie.action", "{\"code\":\"A00000\",\"data\":{\"atoken\":\"at-1\",\"phone\":\"138\"}}");
        PassportModule.get().sendDataToModule(PassportExBean.obtain(211), callback());
        // The SSO request is recorded before the bind success. The success carries the bduid and
        // bduss that the host's callback produced.
        assertEquals("[sso at-1 1001 138 true, success bd-1001 bduss-at-1]", events.toString());
        assertEquals("cookie-1001", param(server.last("get_pa_by_authcookie.action"), "authcookie"));

        // When the atoken request fails, onFail gets FailureState.ATOKEN at index 2, straight
        // after the first two events, so no SSO was attempted.
        server.fail("get_pa_by_authcookie.action");
        PassportModule.get().sendDataToModule(PassportExBean.obtain(211), callback());
        assertEquals("fail " + FailureState.ATOKEN, events.get(2));

        // Command 212 logs in with the bean's cookie and then binds. Index 3 holds the SSO event
        // for the new uid 8008 and index 4 the success, and the stored authcookie becomes
        // auth-212.
        server.reply("get_pa_by_authcookie.action", "{\"code\":\"A00000\",\"data\":{\"atoken\":\"at-2\",\"phone\":\"139\"}}");
        server.reply("user/info.action", "{\"code\":\"A00000\",\"data\":{\"userinfo\":{\"uid\":\"8008\"}}}");
        PassportModule.get().sendDataToModule(authBean(212), callback());
        assertEquals("success bd-8008 bduss-at-2", events.get(4));
        assertEquals("auth-212", PassportUtil.getAuthcookie());

        // When that login fails, the failure is FailureState.LOGIN at index 5 with no SSO event
        // before it, so the binding step is skipped.
        server.reply("user/info.action", "{\"code\":\"P00100\",\"msg\":\"authcookie expired\"}");
        PassportModule.get().sendDataToModule(authBean(212), callback());
        assertEquals("fail " + FailureState.LOGIN, events.get(5));
    }

    /** A login (200) or login-and-bind (212) command with the cookie "auth-" + action. */
    private static PassportExBean authBean(int action) {
        PassportExBean bean = PassportExBean.obtain(action);
        bean.authcookie = "auth-" + action;
        return bean;
    }

    /**
     * A LoginResponse success is recorded as its uid and cookie. Any other success is cast to
     * PassportExBean and recorded as bduid and bduss. A PassportExBean failure is recorded as
     * callbackCode and errResponse.msg, and any other failure by its string form, so a null error
     * prints "fail null".
     */
    private Callback<Object> callback() {
        return new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof UserInfo.LoginResponse) {
                    UserInfo.LoginResponse response = (UserInfo.LoginResponse) result;
                    events.add("success " + response.getUserId() + " " + response.cookie_qencry);
                } else {
                    PassportExBean bean = (PassportExBean) result;
                    events.add("success " + bean.bduid + " " + bean.bduss);
                }
            }

            @Override
            public void onFail(Object error) {
                if (error instanceof PassportExBean) {
                    PassportExBean bean = (PassportExBean) error;
                    // The failure path assumes errResponse is set on every PassportExBean error.
                    events.add("fail " + bean.callbackCode + " " + bean.errResponse.msg);
                    return;
                }
                events.add("fail " + error);
            }
        };
    }
}
