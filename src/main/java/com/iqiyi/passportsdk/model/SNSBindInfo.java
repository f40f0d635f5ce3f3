/*
 * Holds one social-platform binding: user name, token, platform type, platform user id and expiry,
 * each behind a getter and setter. The fixed serialVersionUID keeps the Java-serialized form of
 * these objects readable as long as field changes stay compatible. This matters because UserInfo
 * writes its SNSBindInfo map with writeSerializable.
 */
package com.iqiyi.passportsdk.model;

import java.io.Serializable;

public class SNSBindInfo implements Serializable {

    private static final long serialVersionUID = -6632686273932716798L;

    private String oUname;
    private String mAtoken;
    private int mSnstype; // 平台类型
    private String mOuid;
    private String mExpire; //过期时间

    public String getUname() {
        return oUname;
    }

    public void setUname(String Uname) {
        this.oUname = Uname;
    }

    public String getAtoken() {
        return mAtoken;
    }

    public void setAtoken(String mAtoken) {
        this.mAtoken = mAtoken;
    }

    public int getSnstype() {
        return mSnstype;
    }

    public void setSnstype(int mSnstype) {
        this.mSnstype = mSnstype;
    }

    public String getOuid() {
        return mOuid;
    }

    public void setOuid(String mUid) {
        this.mOuid = mUid;
    }

    public String getExpire() {
        return mExpire;
    }

    public void setExpire(String mExpire) {
        this.mExpire = mExpire;
    }

}
