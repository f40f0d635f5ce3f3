/*
 * Defines eight int failure codes, 100 through 107, each a distinct constant for callers to
 * compare against; nothing else is defined here.
 */
package com.iqiyi.passportsdk.model;

/**
 * 用于返回错误码
 */
public class FailureState {
    public static final int QIYILOGIN = 100;
    public static final int PASSPORT = 101;
    public static final int GETBINDSTATE = 102;
    public static final int BIND_CANCEL = 103;
    public static final int BIND = 104;
    public static final int LOGIN_CANCEL = 105; // 登录意图取消码
    public static final int LOGIN = 106;
    public static final int ATOKEN = 107;

}
