/*
 * Carries one int, from, naming the entry point by one of the FROM_ constants, and lets it travel
 * between Android components as a Parcelable.
 */
package com.iqiyi.passportsdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ModifyPwdCall implements Parcelable {
    public static final int FROM_OTHER = 0;  //默认
    /**
     * Each constant is the previous one plus one, so the codes run 0 to 4, and inserting a
     * constant shifts every later value.
     */
    public static final int FROM_PWDLOGIN = FROM_OTHER + 1;//密码登录
    public static final int FROM_REPWDLOGIN = FROM_PWDLOGIN + 1;
    public static final int FROM_EMAILLOGIN = FROM_REPWDLOGIN + 1;
    public static final int FROM_UNDERLOGIN = FROM_EMAILLOGIN + 1;


    public int from;

    public static ModifyPwdCall create(int from){
        ModifyPwdCall modifyPwdCall = new ModifyPwdCall();
        modifyPwdCall.from = from;
        return modifyPwdCall;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.from);
    }

    public ModifyPwdCall() {
    }

    /**
     * Reads back the single int that writeToParcel wrote, so any new field must be written and
     * read in the same order.
     */
    protected ModifyPwdCall(Parcel in) {
        this.from = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ModifyPwdCall> CREATOR = new Parcelable.Creator<ModifyPwdCall>() {
        @Override
        public ModifyPwdCall createFromParcel(Parcel source) {
            return new ModifyPwdCall(source);
        }

        @Override
        public ModifyPwdCall[] newArray(int size) {
            return new ModifyPwdCall[size];
        }
    };
}
