/*
 * Parcelable holder of a region's name, code and letters, passed between components as a Parcel.
 */
package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Region implements Parcelable {

    public String regionName;
    public String regionCode;
    public String regionLetters;

    public Region(String name, String code) {
        regionName = name;
        regionCode = code;
    }

    /**
     * Used when unparcelling so that regionLetters is restored; the two-argument form leaves it
     * null.
     */
    public Region(String name, String code, String regionLetters) {
        this(name, code);
        this.regionLetters = regionLetters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.regionName);
        dest.writeString(this.regionCode);
        dest.writeString(this.regionLetters);
    }

    public static final Parcelable.Creator<Region> CREATOR = new Parcelable.Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads return name, code and
            // letters in the order writeToParcel wrote them.
            return new Region(source.readString(), source.readString(), source.readString());
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

}
