/*
 * Carries a user's space statistics and identity as a Parcelable: follow and fan counts,
 * experience, video counts, verify flags, template, uid, name and avatar. writeToParcel and the
 * Parcel constructor follow the same fixed field order, so a new field must be added at the same
 * position in both.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UgcInfo implements Parcelable {

    /**
     * 普通个人空间模板
     */
    public static final String SPACE_NORMAL = "1";
    /**
     * 高级个人空间模板
     */
    public static final String SPACE_SUPER = "2";

    public String code;

    //个人空间信息
    public int friendsFollow;//关注数
    public int friendsFans;//粉丝数
    public String creditTotal;// 经验值
    public int publishVideoCount;// 发布视频的数量
    public int videos;//回答视频数量
    public int isVerify;//是否达人、UP主
    /**
     * A new instance starts on SPACE_NORMAL, the string "1". An instance read from a Parcel takes
     * whatever string was written, which can be null.
     */
    public String spaceShowTemplate = SPACE_NORMAL;

    public int verify_type;//高级认证状态
    public int friendsType;//关注状态

    public String uid;//userID,qiyiID
    public String uname;//昵称
    public String avatar;//头像


    public UgcInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeInt(this.friendsFollow);
        dest.writeInt(this.friendsFans);
        dest.writeString(this.creditTotal);
        dest.writeInt(this.videos);
        dest.writeInt(this.isVerify);
        dest.writeString(this.spaceShowTemplate);
        dest.writeInt(this.verify_type);
        dest.writeInt(this.friendsType);
        dest.writeString(this.uid);
        dest.writeString(this.uname);
        dest.writeString(this.avatar);
        // Written last even though it is declared earlier, and the Parcel constructor also reads
        // it last. Moving it in only one of the two places would shift every later value.
        dest.writeInt(this.publishVideoCount);
    }

    protected UgcInfo(Parcel in) {
        this.code = in.readString();
        this.friendsFollow = in.readInt();
        this.friendsFans = in.readInt();
        this.creditTotal = in.readString();
        this.videos = in.readInt();
        this.isVerify = in.readInt();
        this.spaceShowTemplate = in.readString();
        this.verify_type = in.readInt();
        this.friendsType = in.readInt();
        this.uid = in.readString();
        this.uname = in.readString();
        this.avatar = in.readString();
        this.publishVideoCount = in.readInt();
    }

    public static final Creator<UgcInfo> CREATOR = new Creator<UgcInfo>() {
        @Override
        public UgcInfo createFromParcel(Parcel source) {
            return new UgcInfo(source);
        }

        @Override
        public UgcInfo[] newArray(int size) {
            return new UgcInfo[size];
        }
    };
}
