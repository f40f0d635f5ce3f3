/*
 * Host-implemented source of device, locale, platform and security values, which the passport SDK
 * obtains from ClientDelegate.getGetter.
 */
package com.iqiyi.passportsdk.external;

import android.support.v4.util.Pair;

import java.util.Map;

/**
 * Every method takes no input except getQdsc, which receives the query string it encodes.
 */
public interface ConstantsGetter {
    // main info
    String getDeviceId();

    String getKey();

    String getRSAModulus();

    String getLang();

    String getAgentType();

    String getPlatformCode();

    // device info
    String getDid();

    String getQyidv2();

    Pair<String,String> getGPSInfo();

    String getNewDeviceId();

    String getDfp();

    String getApp_lm();

    String getIMEI();

    String getMacAddress();

    String getOpenUDID();

    // encode
    String getQdsc(String queryString);
    
    //new key-value for network security
    Map<String, String> getNetworkSecurityParams();
    
    String getEnvinfo();
}
