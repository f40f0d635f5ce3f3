/*
 * Holds a personal-profile result as plain Serializable data: a code and message, a profile record
 * and a VIP record, both as nested static classes with public String fields. Inside this file the
 * name UserInfo means the nested PersonalInfo.UserInfo, not the top-level UserInfo of the same
 * package, so the userInfo field uses the nested type. Neither nested class has behaviour beyond
 * toString.
 */
package com.iqiyi.passportsdk.model;

import java.io.Serializable;

public class PersonalInfo implements Serializable {

    /**
     * 返回码
     */
    public String code;

    /**
     * 错误码对应的消息内容
     */
    public String msg;

    public UserInfo userInfo;

    public QiyiVipInfo vipInfo;

    /**
     * Must stay Serializable, and so must QiyiVipInfo, because serializing a PersonalInfo also
     * serializes the objects its fields hold. A non-null field of a type that is not serializable
     * would make writeObject throw NotSerializableException.
     */
    public static class UserInfo implements Serializable {
        public String area_code;
        public String gender;
        public String icon;
        public String nickname;
        public String real_name;// 真实姓名
        public String birthday;
        public String income;// 收入
        public String industry;// 行业
        public String province;
        public String city;
        public String uid;
        public String accountType;// 账号类型

        public String phone;
        public String activated;
        public String email;

        public String regip;// 注册ip
        public String jointime;// 注册时间
        public String work;//职业
        public String edu;//学历
        public String self_intro;//自我简介

        /**
         * Builds a one-line dump that includes phone, email and regip in clear text, so this
         * personal data appears wherever the output is logged.
         */
        @Override
        public String toString() {
            return "UserInfo [birthday=" + birthday + ", city=" + city
                    + ", email=" + email + ", activated=" + activated
                    + ", gender=" + gender + ", icon=" + icon + ", income="
                    + income + ", jointime=" + jointime + ", nickname="
                    + nickname + ", real_name=" + real_name + ", phone="
                    + phone + ", province=" + province + ", regip=" + regip
                    + ", uid=" + uid + ", accountType=" + accountType
                    + ", work=" + work + ", industry=" + industry
                    + ", edu=" + edu + ", self_intro=" + self_intro + "]";
        }
    }

    public static class QiyiVipInfo implements Serializable {
        public String name;
        public String level;
        public String vipType;
        public String payType;
        public String status;
        public String type;
        public String mobile;
        public String surplus;// 剩余天数
        public String deadline;// 过期时间
        public String autoRenew;

        /**
         * Lists all ten fields in declaration order, and a null field shows as the text null.
         */
        @Override
        public String toString() {
            return "QiyiVipInfo [name=" + name + ", level=" + level
                    + ", vipType=" + vipType + ", payType=" + payType
                    + ", status=" + status + ", type=" + type
                    + ", mobile=" + mobile + ", surplus=" + surplus
                    + ", deadline=" + deadline + ", autoRenew=" + autoRenew + "]";
        }
    }

}
