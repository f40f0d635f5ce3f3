/*
 * Carries a pending authorization request, an integer action code plus a string payload, across
 * Android parcel boundaries. writeToParcel writes action and then data, the protected constructor
 * reads them back in that order, and CREATOR lets the platform rebuild single instances and
 * arrays.
 */
package com.iqiyi.passportsdk.login;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthorizationCall implements Parcelable {
    public static final int ACTION_LOGIN = 0;

    public static final int ACTION_H5URL = 1;

    public static final int ACTION_QR_NEWDEVICE = 2;

    public static final int ACTION_OPT_TOKEN_LOGIN = 3;

    /**
     * Compared by callers against the ACTION_ constants, but nothing here checks that the value is
     * one of them.
     */
    public int action;
    public String data;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.action);
        dest.writeString(this.data);
    }

    public AuthorizationCall() {
    }

    /**
     * Must read in the same order writeToParcel wrote; reordering either side would mix up the int
     * and the string.
     */
    protected AuthorizationCall(Parcel in) {
        this.action = in.readInt();
        this.data = in.readString();
    }

    public static final Parcelable.Creator<AuthorizationCall> CREATOR = new Parcelable.Creator<AuthorizationCall>() {
        @Override
        public AuthorizationCall createFromParcel(Parcel source) {
            return new AuthorizationCall(source);
        }

        @Override
        public AuthorizationCall[] newArray(int size) {
            return new AuthorizationCall[size];
        }
    };
}
