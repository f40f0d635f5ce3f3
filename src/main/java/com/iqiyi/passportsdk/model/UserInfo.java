/*
 * Holds the signed-in user's state: login status, last account name, area code and icon, an auth
 * string, the login response, a per-day download count and a map of SNSBindInfo bindings. Nested
 * LoginResponse and Vip records complete it. All three classes are Parcelable, and each writes its
 * fields in a fixed order that its Parcel constructor reads back in the same order, so the two
 * lists must change together. clone() gives the copy its own LoginResponse, which in turn gets its
 * own Vip. mBindMap and any UgcInfo stay shared between copy and original.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class UserInfo implements Parcelable, Cloneable {

    /**
     * Only the ordinal crosses a Parcel, so declaration order is the wire format: LOGOUT is 0,
     * LOGIN is 1 and LOGOUT_FROMUSER is 2. Reordering or inserting constants changes what a
     * written number decodes to.
     */
    public enum USER_STATUS {
        /**
         * 未登录
         */
        LOGOUT,
        /**
         * 已登录
         */
        LOGIN,
        /**
         * 手动登出
         */
        LOGOUT_FROMUSER
    }

    /**
     * Field initializers run before this body, so the null initializer of mBindMap takes effect
     * first and this line then replaces it. A UserInfo built here starts with an empty map, while
     * one read from a Parcel gets whatever readSerializable returns, possibly null.
     */
    public UserInfo() {
        mBindMap = new HashMap<>();
    }

    /**
     * 用户登录状态
     */
    private USER_STATUS userStatus = USER_STATUS.LOGOUT;
    /**
     * 最近一次登录的用户名
     */
    private String mLastUname;
    /***
     * 最近一次登录的手机区号
     */
    private String mLastAreaCode;
    /***
     * 最近一次登录的用户头像
     */
    private String mLastIcon;
    /**
     * 授权cookie
     */
    private String mAuth;
    /**
     * 登录接口数据
     */
    private LoginResponse mLoginResponse;
    /**
     * 当日下载数量
     */
    private int currentDayDownloadCount;

    /**
     * Accepts null. A null status is written to a Parcel as -1 and read back as null.
     */
    public void setUserStatus(USER_STATUS us) {
        this.userStatus = us;
    }

    public USER_STATUS getUserStatus() {
        return this.userStatus;
    }

    /**
     * The account name is stored in mLastUname, the same field toString prints under that name.
     */
    public String getUserAccount() {
        return mLastUname;
    }

    public void setUserAccount(String userAccount) {
        this.mLastUname = userAccount;
    }

    public String getLastIcon() {
        return mLastIcon;
    }

    public void setLastIcon(String mLastIcon) {
        this.mLastIcon = mLastIcon;
    }

    /**
     * @return 当前登录的区号，有可能没有赋值
     */
    public String getAreaCode() {
        return mLastAreaCode;
    }

    /**
     * @param mLastAreaCode 当前登录的区号，有可能没有赋值
     */
    public void setAreaCode(String mLastAreaCode) {
        this.mLastAreaCode = mLastAreaCode;
    }

    /**
     * mAuth is set only through this setter and the Parcel constructor. It is separate from the
     * cookie inside the login response, and nothing in this class keeps the two in step.
     */
    public void setAuth(String auth) {
        this.mAuth = auth;
    }

    public String getAuth() {
        return mAuth;
    }

    /**
     * Reads the cookie from the stored response rather than from mAuth. It returns an empty string
     * instead of null when there is no response or the response's cookie is null.
     */
    public String getAuthFromLoginResponse() {
        if (mLoginResponse != null && mLoginResponse.cookie_qencry != null) {
            return mLoginResponse.cookie_qencry;
        }
        return "";
    }

    public LoginResponse getLoginResponse() {
        return mLoginResponse;
    }

    public void setLoginResponse(LoginResponse mLoginResponse) {
        this.mLoginResponse = mLoginResponse;
    }

    public int getCurrentDayDownloadCount() {
        return currentDayDownloadCount;
    }

    public void setCurrentDayDownloadCount(int currentDayDownloadCount) {
        this.currentDayDownloadCount = currentDayDownloadCount;
    }

    /**
     * 登录接口返回给客户端的数据
     */
    public static class LoginResponse implements Parcelable, Cloneable {

        /**
         * 返回码
         */
        public String code = "A00000";
        /**
         * A new LoginResponse starts with code "A00000" and with empty strings in token, the
         * newdevice fields, master_device, msg and cookie_qencry. The other fields start null or
         * zero, and a Parcel read can make any string field null if the writer held null.
         */
        public String token = "";
        /**
         * 新设备认证手机号
         */
        public String newdevice_phone = "";
        /**
         * 新设备认证手机区号
         */
        public String newdevice_area_code = "";
        /**
         * Each boolean crosses a Parcel as one byte, 1 or 0, and is read back as true for any
         * non-zero byte.
         */
        public boolean newDeviceBindPhone = false;
        public boolean need_up_msg = false;
        public boolean recommend_qrcode = false;
        public String master_device = "";
        /**
         * 返回消息
         */
        public String msg = "";
        /**
         * 是否需要验证码
         */
        public int isNeedCode;
        /**
         * 是否为不安全账号
         */
        public int insecure_account;
        /**
         * 用户 id
         */
        private String uid;
        public String uname;

        public String cookie_qencry = "";
        public Vip vip;
        public String loginState;
        public String phone;
        public String area_code;
        public int ugcLiveRecord = 0;
        public String icon;
        public String email;// 邮箱
        public String accountType = "0";// 账号类型
        /**
         * 用户空间信息
         */
        public UgcInfo mUgcInfo;
        public String privilege_content;
        public String choose_content;
        public String accept_notice;
        public String bind_type;
        public String birthday;
        public String level_info;
        /**
         * 自我简介
         */
        public String self_intro;

        /**
         * 家乡
         */
        public String city;
        /**
         * 空间背景
         */
        public String cover;
        /**
         * 省份
         */
        public String province;
        /**
         * 个人主页链接
         */
        public String personal_url;
        /**
         * 性别
         */
        public String gender;
        /**
         * 学历
         */
        public String edu;
        /**
         * 个人领域
         */
        public String industry;
        /**
         * 个性签名
         */
        public String signature;
        public String access_token;
        /**
         * 我的职业
         */
        public String work;
        /**
         * 真实姓名
         */
        public String real_name;
        public String activated;


        //登录接口返回用户赠送的 vip 信息
        public String presentVipCode;
        public String presentVipMsg;

        /**
         * Prints only uid, uname, cookie_qencry, accountType and the Vip (through Vip.toString),
         * so the cookie value appears in any log of this text.
         */
        @Override
        public String toString() {
            return "LoginResponse [uid=" + uid + ", uname=" + uname
                    + ", cookie_qencry=" + cookie_qencry + ", vip=" + vip
                    + ", accountType=" + accountType + "]";
        }

        public LoginResponse() {

        }

        /**
         * Unlike its neighbours, uid is private, so outside code goes through this pair. It is
         * parceled right after insecure_account.
         */
        public void setUserId(String userId) {
            this.uid = userId;
        }

        public String getUserId() {
            return uid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here is the wire format. The Parcel constructor reads the same 43 values in
         * the same sequence, so a field added in one place must go at the same position in the
         * other, or every later read shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.token);
            dest.writeString(this.newdevice_phone);
            dest.writeString(this.newdevice_area_code);
            dest.writeByte(this.newDeviceBindPhone ? (byte) 1 : (byte) 0);
            dest.writeByte(this.need_up_msg ? (byte) 1 : (byte) 0);
            dest.writeByte(this.recommend_qrcode ? (byte) 1 : (byte) 0);
            dest.writeString(this.master_device);
            dest.writeString(this.msg);
            dest.writeInt(this.isNeedCode);
            dest.writeInt(this.insecure_account);
            dest.writeString(this.uid);
            dest.writeString(this.uname);
            dest.writeString(this.cookie_qencry);
            // A null vip is written as a null marker, and readParcelable returns null for it. A
            // non-null vip is rebuilt through Vip.CREATOR.
            dest.writeParcelable(this.vip, 0);
            dest.writeString(this.loginState);
            dest.writeString(this.phone);
            dest.writeString(this.area_code);
            dest.writeString(this.icon);
            dest.writeString(this.email);
            dest.writeString(this.accountType);
            dest.writeParcelable(this.mUgcInfo, flags);
            dest.writeString(this.privilege_content);
            dest.writeString(this.choose_content);
            dest.writeString(this.accept_notice);
            dest.writeString(this.bind_type);
            dest.writeString(this.birthday);
            dest.writeString(this.level_info);
            dest.writeString(this.self_intro);
            dest.writeString(this.city);
            dest.writeString(this.cover);
            dest.writeString(this.province);
            dest.writeString(this.personal_url);
            dest.writeString(this.gender);
            dest.writeString(this.edu);
            dest.writeString(this.industry);
            dest.writeString(this.signature);
            dest.writeString(this.access_token);
            dest.writeString(this.work);
            dest.writeString(this.real_name);
            dest.writeString(this.presentVipCode);
            dest.writeString(this.presentVipMsg);
            dest.writeString(this.activated);
        }

        protected LoginResponse(Parcel in) {
            this.code = in.readString();
            this.token = in.readString();
            this.newdevice_phone = in.readString();
            this.newdevice_area_code = in.readString();
            this.newDeviceBindPhone = in.readByte() != 0;
            this.need_up_msg = in.readByte() != 0;
            this.recommend_qrcode = in.readByte() != 0;
            this.master_device = in.readString();
            this.msg = in.readString();
            this.isNeedCode = in.readInt();
            this.insecure_account = in.readInt();
            this.uid = in.readString();
            this.uname = in.readString();
            this.cookie_qencry = in.readString();
            // The Vip class loader is needed so that readParcelable can find Vip.CREATOR from the
            // class name written before the data.
            this.vip = in.readParcelable(Vip.class.getClassLoader());
            this.loginState = in.readString();
            this.phone = in.readString();
            this.area_code = in.readString();
            this.icon = in.readString();
            this.email = in.readString();
            this.accountType = in.readString();
            this.mUgcInfo = in.readParcelable(UgcInfo.class.getClassLoader());
            this.privilege_content = in.readString();
            this.choose_content = in.readString();
            this.accept_notice = in.readString();
            this.bind_type = in.readString();
            this.birthday = in.readString();
            this.level_info = in.readString();
            this.self_intro = in.readString();
            this.city = in.readString();
            this.cover = in.readString();
            this.province = in.readString();
            this.personal_url = in.readString();
            this.gender = in.readString();
            this.edu = in.readString();
            this.industry = in.readString();
            this.signature = in.readString();
            this.access_token = in.readString();
            this.work = in.readString();
            this.real_name = in.readString();
            this.presentVipCode = in.readString();
            this.presentVipMsg = in.readString();
            this.activated = in.readString();
        }

        public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
            @Override
            public LoginResponse createFromParcel(Parcel source) {
                return new LoginResponse(source);
            }

            @Override
            public LoginResponse[] newArray(int size) {
                return new LoginResponse[size];
            }
        };

        /**
         * super.clone makes a shallow copy, so strings and mUgcInfo are shared, and then vip is
         * replaced by its own clone. When vip is null, that call throws and the catch prints it.
         * Because loginResponse was already assigned, the copy is still returned, with a null vip.
         * Only a failed super.clone falls back to returning this.
         */
        @Override
        public LoginResponse clone() {
            LoginResponse loginResponse = null;
            try {
                Object o = super.clone();
                if (o instanceof LoginResponse) {
                    loginResponse = (LoginResponse) o;
                    loginResponse.vip = this.vip.clone();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loginResponse == null ? this : loginResponse;
        }
    }

    /**
     * 用户 vip 信息
     **/
    public static class Vip implements Parcelable, Cloneable {
        public String code;
        public String msg;
        public String level;
        public String status;
        public String pay_type;// 支付方式
        public String name;
        public String v_type;
        public String type;
        public String deadline;// 过期时间
        public String channel;
        public String surplus;// 剩余天数
        public String autoRenew;

        @Override
        public String toString() {
            return "Vip [code=" + code + ", msg=" + msg + ", level=" + level
                    + ", status=" + status + ", pay_type=" + pay_type
                    + ", name=" + name + ", v_type=" + v_type + ", type="
                    + type + ", deadline=" + deadline + ", channel=" + channel + ", autoRenew" + autoRenew + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all twelve Strings in declaration order, and the Parcel constructor reads them
         * back one for one.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.level);
            dest.writeString(this.status);
            dest.writeString(this.pay_type);
            dest.writeString(this.name);
            dest.writeString(this.v_type);
            dest.writeString(this.type);
            dest.writeString(this.deadline);
            dest.writeString(this.channel);
            dest.writeString(this.surplus);
            dest.writeString(this.autoRenew);
        }

        public Vip() {
        }

        protected Vip(Parcel in) {
            this.code = in.readString();
            this.msg = in.readString();
            this.level = in.readString();
            this.status = in.readString();
            this.pay_type = in.readString();
            this.name = in.readString();
            this.v_type = in.readString();
            this.type = in.readString();
            this.deadline = in.readString();
            this.channel = in.readString();
            this.surplus = in.readString();
            this.autoRenew = in.readString();
        }

        public static final Creator<Vip> CREATOR = new Creator<Vip>() {
            @Override
            public Vip createFromParcel(Parcel source) {
                return new Vip(source);
            }

            @Override
            public Vip[] newArray(int size) {
                return new Vip[size];
            }
        };

        /**
         * Vip implements Cloneable, so super.clone succeeds. Every field is an immutable String,
         * so this shallow copy is already independent of the original.
         */
        @Override
        public Vip clone() {
            Vip vip = null;
            try {
                Object o = super.clone();
                if (o instanceof Vip) {
                    vip = (Vip) o;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return vip == null ? this : vip;
        }
    }

    /**
     * Leaves out mAuth, mLastAreaCode, mLastIcon and mBindMap, and nests LoginResponse.toString
     * for the response.
     */
    @Override
    public String toString() {
        return "UserInfo [mLastUname=" + mLastUname
                + ", userStatus=" + userStatus
                + ", mLoginResponse=" + mLoginResponse
                + ", currentDayDownloadCount=" + currentDayDownloadCount + "]";
    }

    /**
     * Public and mutable, keyed by String. The whole HashMap crosses a Parcel through Java
     * serialization, so every value must be a Serializable SNSBindInfo.
     */
    public HashMap<String, SNSBindInfo> mBindMap = null;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mLastAreaCode);
        dest.writeString(this.mLastUname);
        dest.writeString(this.mLastIcon);
        dest.writeString(this.mAuth);
        // Encodes the status as its ordinal, or -1 for null. For example, LOGIN is written as 1.
        dest.writeInt(this.userStatus == null ? -1 : this.userStatus.ordinal());
        dest.writeParcelable(this.mLoginResponse, flags);
        dest.writeInt(this.currentDayDownloadCount);
        // writeSerializable handles a null map by writing a null marker, which readSerializable
        // turns back into null.
        dest.writeSerializable(this.mBindMap);
    }

    protected UserInfo(Parcel in) {
        this.mLastAreaCode = in.readString();
        this.mLastUname = in.readString();
        this.mLastIcon = in.readString();
        this.mAuth = in.readString();
        int tmpUserStatus = in.readInt();
        // The inverse of the write: -1 gives null, and any other value indexes values(). So 2
        // gives LOGOUT_FROMUSER, and a value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        this.userStatus = tmpUserStatus == -1 ? null : USER_STATUS.values()[tmpUserStatus];
        this.mLoginResponse = in.readParcelable(LoginResponse.class.getClassLoader());
        this.currentDayDownloadCount = in.readInt();
        // The cast is unchecked, so the map's entries are not checked to be SNSBindInfo until one
        // is used.
        this.mBindMap = (HashMap<String, SNSBindInfo>) in.readSerializable();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * super.clone first copies every field as it stands, so the copy and the original share
     * mBindMap. The LoginResponse is then replaced by its own clone, which also clones its Vip. If
     * the response is null, the call throws before setLoginResponse runs, the catch prints it, and
     * the copy is returned with a null response. This instance is returned only if super.clone
     * itself fails.
     */
    @Override
    public UserInfo clone() {
        UserInfo userInfo = null;
        try {
            Object o = super.clone();
            if (o instanceof UserInfo) {
                userInfo = (UserInfo) o;
                userInfo.setLoginResponse(getLoginResponse().clone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo == null ? this : userInfo;
    }
}
