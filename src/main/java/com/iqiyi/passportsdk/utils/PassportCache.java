/*
 * Holds in-memory state shared across the passport flows in one lazily built, process-wide
 * instance, with plain getters and setters and no locking or persistence. getModifyPwdCall is the
 * only accessor with logic: it never returns null, and fills in a FROM_OTHER default on first read
 * or after null has been set.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

public class PassportCache {
    private MdeviceInfo mdeviceInfo;
    private String setMdeviceType;
    private OnlineDeviceInfo onlineDeviceInfo;
    private String bind_type;
    private String sendSuccessEmail;//发送成功的邮箱地址

    private ModifyPwdCall modifyPwdCall;

    /**
     * Private, so the holder's instance is the only one.
     */
    private PassportCache(){}

    public static PassportCache get(){
        return PassportCache.SingletonHolder.instance;
    }
    /**
     * The JVM initializes this nested class only when get() first touches it, so the instance is
     * created lazily and exactly once without explicit synchronization.
     */
    private static class SingletonHolder{
        private static PassportCache instance = new PassportCache();
    }


    public String getSetMdeviceType() {
        return setMdeviceType;
    }

    public void setSetMdeviceType(String setMdeviceType) {
        this.setMdeviceType = setMdeviceType;
    }

    public MdeviceInfo getMdeviceInfo() {
        return mdeviceInfo;
    }

    public void setMdeviceInfo(MdeviceInfo mdeviceInfo) {
        this.mdeviceInfo = mdeviceInfo;
    }

    public String getBind_type() {
        return bind_type;
    }

    public void setBind_type(String bind_type) {
        this.bind_type = bind_type;
    }

    public OnlineDeviceInfo getOnlineDeviceInfo() {
        return onlineDeviceInfo;
    }

    public void setOnlineDeviceInfo(OnlineDeviceInfo onlineDeviceInfo) {
        this.onlineDeviceInfo = onlineDeviceInfo;
    }

    public String getSendSuccessEmail() {
        return sendSuccessEmail;
    }

    public void setSendSuccessEmail(String sendSuccessEmail) {
        this.sendSuccessEmail = sendSuccessEmail;
    }

    public ModifyPwdCall getModifyPwdCall() {
        if(modifyPwdCall == null){
            modifyPwdCall = ModifyPwdCall.create(ModifyPwdCall.FROM_OTHER);
        }
        return modifyPwdCall;
    }

    public void setModifyPwdCall(ModifyPwdCall modifyPwdCall) {
        this.modifyPwdCall = modifyPwdCall;
    }


}
