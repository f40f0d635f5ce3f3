/*
 * Parcelable holder for a caller's sign and icon strings.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

public class CallerInfo implements Parcelable {
    public String sign;
    public String icon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below, sign first and then icon;
        // changing one without the other shifts every value read.
        dest.writeString(this.sign);
        dest.writeString(this.icon);
    }

    public CallerInfo() {
    }

    protected CallerInfo(Parcel in) {
        this.sign = in.readString();
        this.icon = in.readString();
    }

    /**
     * CREATOR lets Android rebuild instances from a Parcel or a Bundle.
     */
    public static final Parcelable.Creator<CallerInfo> CREATOR = new Parcelable.Creator<CallerInfo>() {
        @Override
        public CallerInfo createFromParcel(Parcel source) {
            return new CallerInfo(source);
        }

        @Override
        public CallerInfo[] newArray(int size) {
            return new CallerInfo[size];
        }
    };
}
