/*
 * Groups login-type int codes, a bind-type enum, and a record of login type, bind state and config
 * name. LoginType holds plain int constants with a gap between 5 and 22, so any int can be stored
 * in login_type and nothing checks it against these constants.
 */
package com.iqiyi.passportsdk.model;

import java.io.Serializable;

public class SNSType implements Serializable {

    private static final long serialVersionUID = 1559865917059201129L;

    /**
     * 登录方式类型
     */
    public static class LoginType {
        public static final int QIYI = 0;
        public static final int BAIDU = 1;
        public static final int SINA = 2;
        public static final int RENREN = 3;
        public static final int QQ = 4;
        public static final int ZHIFUBAO = 5;

        public static final int HUAWEI = 22;
        public static final int FACEBOOK = 28;
        public static final int WEIXIN = 29;
        public static final int XIAOMI = 30;
        public static final int GOOGLE = 32;
    }

    public enum SNSBIND_TYPE {
        QIYI,
        SINA,
        QZONE,
        QWEIBO,
        RENREN,
        KAIXIN,
        BAIDU
    }

    /**
     * 登录方式
     */
    public int login_type;

    /**
     * 绑定状态
     */
    public int bind_type;
    /**
     * 配置名称
     */
    public String config_name;
}
