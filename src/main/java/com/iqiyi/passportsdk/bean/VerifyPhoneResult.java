/*
 * Parcelable result of a phone verification, carrying the new-user and bind flags, the bind state,
 * the account type and a name.
 */
package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VerifyPhoneResult implements Parcelable {
    public int newUser;//是否为新用户注册
    public String name;//姓名
    public int toBind;//是否需要绑定手机号
    public int bind_type;//绑定状态
    public String accountType;//账号类型

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is newUser, toBind, bind_type, accountType, name, which is not the field
        // order. The Parcel constructor reads in this same sequence, so the two must change
        // together.
        dest.writeInt(this.newUser);
        dest.writeInt(this.toBind);
        dest.writeInt(this.bind_type);
        dest.writeString(this.accountType);
        dest.writeString(this.name);
    }

    /**
     * No-argument form for filling the public fields directly.
     */
    public VerifyPhoneResult() {
    }

    protected VerifyPhoneResult(Parcel in) {
        this.newUser = in.readInt();
        this.toBind = in.readInt();
        this.bind_type = in.readInt();
        this.accountType = in.readString();
        this.name = in.readString();
    }

    public static final Creator<VerifyPhoneResult> CREATOR = new Creator<VerifyPhoneResult>() {
        @Override
        public VerifyPhoneResult createFromParcel(Parcel source) {
            return new VerifyPhoneResult(source);
        }

        @Override
        public VerifyPhoneResult[] newArray(int size) {
            return new VerifyPhoneResult[size];
        }
    };
}
