/*
 * Holds a bind-prompt result as a Parcelable: code, message, privilege, choice and notice texts,
 * and bind type. It also has a multi-line toString. The last four fields share their names with
 * fields of UserInfo.LoginResponse. Parcel writes and reads follow the same six-field order.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBindInfo implements Parcelable {

    /**
     * These default to empty strings only in a new instance. The Parcel constructor overwrites
     * them and yields null if the writer held null.
     */
    public String mCode = "";
    public String mMsg = "";
    public String privilege_content;
    public String choose_content;
    public String accept_notice;
    public String bind_type;

    @Override
    public String toString() {
        // StringBuffer.append writes the text null for a null field, so the dump does not throw on
        // unset values. Each field gets its own line between the start and end markers.
        StringBuffer b = new StringBuffer();
        b.append("UserBindInfo start").append("\n");
        b.append("mCode ").append(this.mCode).append("\n");
        b.append("mMsg ").append(this.mMsg).append("\n");
        b.append("privilege_content ").append(this.privilege_content).append("\n");
        b.append("choose_content ").append(this.choose_content).append("\n");
        b.append("accept_notice ").append(this.accept_notice).append("\n");
        b.append("bind_type ").append(this.bind_type).append("\n");
        b.append("UserBindInfo end").append("\n");
        return b.toString();
    }

    public UserBindInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCode);
        dest.writeString(this.mMsg);
        dest.writeString(this.privilege_content);
        dest.writeString(this.choose_content);
        dest.writeString(this.accept_notice);
        dest.writeString(this.bind_type);
    }

    protected UserBindInfo(Parcel in) {
        this.mCode = in.readString();
        this.mMsg = in.readString();
        this.privilege_content = in.readString();
        this.choose_content = in.readString();
        this.accept_notice = in.readString();
        this.bind_type = in.readString();
    }

    public static final Creator<UserBindInfo> CREATOR = new Creator<UserBindInfo>() {
        @Override
        public UserBindInfo createFromParcel(Parcel source) {
            return new UserBindInfo(source);
        }

        @Override
        public UserBindInfo[] newArray(int size) {
            return new UserBindInfo[size];
        }
    };
}
