/*
 * Transaction codes shared by client and service, counting up from FIRST_CALL.
 */
package com.iqiyi.passportsdk.interflow.core;

public class TransactCode {

    /**
     * client调用service的接口
     */
    public static final int FIRST_CALL = 17;

    public static final int GET_INTERFLOW_VERSION = FIRST_CALL;
    public static final int GET_IQIYI_LOGIN_INFO = FIRST_CALL + 1;
    public static final int GET_INTERFLOW_TOKEN = FIRST_CALL + 2;

    /**
     * service调用client的回调接口，注意回调的code要比上面的大
     */
    public static final int GET_INTERFLOW_TOKEN_CB = FIRST_CALL + 3;

    public static final int INTERFLOW_CALLBACK_FINISH = FIRST_CALL + 4;

    /**
     * Derived values: 22 here, then 23 for registration and 24 for its callback; the earlier codes
     * run 17 to 21 in declared order.
     */
    public static final int GET_IQIYI_USER_INFO = FIRST_CALL + 5;

    public static final int GAME_REGISTER_SIGN = FIRST_CALL + 6;
    public static final int GAME_REGISTER_SIGN_CB = FIRST_CALL + 7;
}
