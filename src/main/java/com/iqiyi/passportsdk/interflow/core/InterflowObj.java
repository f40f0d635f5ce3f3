/*
 * Parcelable result carried in a Bundle from the service: a login flag, a login name and the
 * encrypted interflow token.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

public class InterflowObj implements Parcelable {

    public boolean isIqiyiLogin;
    public String iqiyiLoginName;
    public String interflowToken;

    public InterflowObj() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as a byte, 1 or 0, and is read back as true for any non-zero byte.
        // Write and read order must stay flag, name, token.
        dest.writeByte(this.isIqiyiLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.iqiyiLoginName);
        dest.writeString(this.interflowToken);
    }

    protected InterflowObj(Parcel in) {
        this.isIqiyiLogin = in.readByte() != 0;
        this.iqiyiLoginName = in.readString();
        this.interflowToken = in.readString();
    }

    /**
     * CREATOR lets Bundle.getParcelable rebuild the object.
     */
    public static final Parcelable.Creator<InterflowObj> CREATOR = new Parcelable.Creator<InterflowObj>() {
        @Override
        public InterflowObj createFromParcel(Parcel source) {
            return new InterflowObj(source);
        }

        @Override
        public InterflowObj[] newArray(int size) {
            return new InterflowObj[size];
        }
    };
}
