/*
 * Carries passport request and result data across processes as a Parcelable ModuleBean. obtain()
 * draws instances from a pool of up to five and makes sure the action has a bit at position 22 or
 * higher. release() clears an instance and returns it to the pool. The Parcel constructor first
 * reads the ModuleBean part, then reads the same fields that writeToParcel writes, in the same
 * order.
 */
package com.iqiyi.passportsdk.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import org.qiyi.video.module.icommunication.ModuleBean;

/**
 * 用于跨进程传递额外的数据
 */
public class PassportExBean extends ModuleBean implements Parcelable {

    /**
     * Holds at most five idle instances. acquire returns null when the pool is empty, and an
     * instance released into a full pool is left to the garbage collector.
     */
    private static final Pools.SynchronizedPool<PassportExBean> sPool = new Pools.SynchronizedPool<>(5);

    public static PassportExBean obtain() {
        return obtain(0);
    }

    /**
     * Reuses a pooled instance when one is free and otherwise builds a new one. Both paths apply
     * the same action rule, so the result does not depend on the state of the pool.
     */
    public static PassportExBean obtain(int mAction) {
        PassportExBean mBean = sPool.acquire();
        if (mBean != null) {
            if (checkHasModule(mAction)) {
                mBean.mAction = mAction;
            } else {
                mBean.mAction = 0x800000 | mAction;
            }
        } else {
            mBean = new PassportExBean(mAction);
        }
        return mBean;
    }

    /**
     * Clears all fourteen fields declared in this class and zeroes mAction before pooling. The
     * caller must drop its reference, since a later obtain may hand the same object to another
     * caller. Releasing an instance that is still in the pool throws IllegalStateException.
     */
    public static void release(PassportExBean bean) {
        bean.mAction = 0;
        bean.isStatic = true;
        bean.authcookie = null;
        bean.callbackCode = 0;
        bean.errResponse = null;
        bean.contacts = null;
        bean.plug = null;
        bean.rpage = null;
        bean.block = null;
        bean.rseat = null;
        bean.userInfo = null;
        bean.bduid = null;
        bean.bduss = null;
        bean.context = null;
        bean.bundle = null;
        sPool.release(bean);
    }

    private PassportExBean() {
    }

    private PassportExBean(int mAction) {
        if (checkHasModule(mAction)) {
            this.mAction = mAction;
        } else {
            this.mAction = 0x800000 | mAction;
        }
    }

    /**
     * Keeps only bits 22 and up. obtain(0x400001) leaves 0x400000, which is positive, so the
     * action stays as given, while obtain(5) leaves 0 and becomes 0x800005. A value with bit 31
     * set masks to a negative number, so it also gets 0x800000 ORed in.
     */
    private static boolean checkHasModule(int mAction) {
        int possibleModule = mAction & (~0x3fffff);
        //check action module is valid
        return possibleModule > 0;
    }

    // 是否是静态接口
    public boolean isStatic = true;

    //for login & logout
    public String authcookie;

    public int callbackCode;

    public UserInfo.LoginResponse errResponse;

    public String contacts, plug, rpage, block, rseat;
    public UserInfo userInfo;
    public String bduid, bduss;
    /**
     * Not written to the Parcel, so an instance rebuilt from a Parcel always has a null context.
     */
    public Context context;
    public Bundle bundle;

    /**
     * super(in) must run first because writeToParcel writes the ModuleBean part before these
     * fields.
     */
    protected PassportExBean(Parcel in) {
        super(in);
        isStatic = in.readByte() != 0;
        authcookie = in.readString();
        callbackCode = in.readInt();
        errResponse = in.readParcelable(UserInfo.LoginResponse.class.getClassLoader());
        contacts = in.readString();
        plug = in.readString();
        rpage = in.readString();
        block = in.readString();
        rseat = in.readString();
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        bduid = in.readString();
        bduss = in.readString();
        bundle = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<PassportExBean> CREATOR = new Creator<PassportExBean>() {
        @Override
        public PassportExBean createFromParcel(Parcel source) {
            return new PassportExBean(source);
        }

        @Override
        public PassportExBean[] newArray(int size) {
            return new PassportExBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isStatic ? 1 : 0));
        dest.writeString(authcookie);
        dest.writeInt(callbackCode);
        dest.writeParcelable(errResponse, flags);
        dest.writeString(contacts);
        dest.writeString(plug);
        dest.writeString(rpage);
        dest.writeString(block);
        dest.writeString(rseat);
        dest.writeParcelable(userInfo, flags);
        dest.writeString(bduid);
        dest.writeString(bduss);
        dest.writeParcelable(bundle, flags);
    }
}
