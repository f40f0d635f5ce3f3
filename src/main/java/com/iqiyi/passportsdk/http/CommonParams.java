/*
 * Adds the SDK's shared device, locale, session and location parameters to outgoing requests in
 * three shapes: a GET url, a sorted POST map turned into name-value pairs, and a raw POST body
 * string. Values are read from Passport.getter(), LoginFlow and PsdkUtils at call time, and
 * PsdkEncrypt runs last in each path, after every other parameter is in place. appendForH5
 * separately wraps web page URLs on three host suffixes in a token-exchange request when an
 * authcookie and dfp are present.
 */
package com.iqiyi.passportsdk.http;

import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;

public class CommonParams {

    /**
     * Endpoint that appendForH5 puts in front of the wrapped page url.
     */
    private static final String GET_TAUTHCOOKIE_URL = "https://passport.video.example/apis/reglogin/generate_tauthcookie.action";

    /**
     * Order matters: common params first, then app_version only if not already present, then
     * PsdkEncrypt on the finished url.
     */
    public static String appendForGet(String url) {
        url = PsdkUtils.appendUrlParam(url, getCommonParamString());
        url = appendAppVersion(url);
        url = PsdkEncrypt.appendEncrypParams(url);
        return url;
    }

    /**
     * Each value is URL-encoded here, unlike appendForPost, which stores raw values; app_version
     * is not in this string, and appendForGet adds it separately.
     */
    private static String getCommonParamString() {
        Pair<String, String> gpsInfo = Passport.getter().getGPSInfo();
        return "agenttype=" + PsdkUtils.encoding(Passport.getter().getAgentType())
                + "&lang=" + PsdkUtils.encoding(Passport.getter().getLang())
                + "&app_lm=" + PsdkUtils.encoding(Passport.getter().getApp_lm())
                + "&device_id=" + PsdkUtils.encoding(Passport.getter().getDeviceId())
                + "&device_name=" + PsdkUtils.encoding(PsdkUtils.getDeviceName())
                + "&device_type=" + PsdkUtils.encoding(PsdkUtils.getDeviceType())
                + "&aqyid=" + PsdkUtils.encoding(Passport.getter().getNewDeviceId())
                + "&qyidv2=" + PsdkUtils.encoding(Passport.getter().getQyidv2())
                + "&ptid=" + PsdkUtils.encoding(Passport.getter().getPlatformCode())
                + "&s2=" + PsdkUtils.encoding(LoginFlow.get().getS2())
                + "&s3=" + PsdkUtils.encoding(LoginFlow.get().getS3())
                + "&s4=" + PsdkUtils.encoding(LoginFlow.get().getS4())
                + "&dfp=" + PsdkUtils.encoding(Passport.getter().getDfp())
                + "&lat=" + PsdkUtils.encoding(gpsInfo.first)
                + "&lon=" + PsdkUtils.encoding(gpsInfo.second);
    }

    /**
     * sortedParams must be non-null; the common keys are written with put, so they replace any
     * caller value under the same name, while a caller-set app_version is kept.
     */
    public static void appendForPost(TreeMap<String, String> sortedParams, List<NameValuePair> mNameValueList) {
        sortedParams.put("agenttype", Passport.getter().getAgentType());
        sortedParams.put("device_id", Passport.getter().getDeviceId());
        sortedParams.put("device_name", PsdkUtils.getDeviceName());
        sortedParams.put("device_type", PsdkUtils.getDeviceType());
        sortedParams.put("aqyid", Passport.getter().getNewDeviceId());
        sortedParams.put("lang", Passport.getter().getLang());
        sortedParams.put("app_lm", Passport.getter().getApp_lm());
        sortedParams.put("qyidv2", Passport.getter().getQyidv2());
        sortedParams.put("ptid", Passport.getter().getPlatformCode());
        sortedParams.put("s2", LoginFlow.get().getS2());
        sortedParams.put("s3", LoginFlow.get().getS3());
        sortedParams.put("s4", LoginFlow.get().getS4());
        sortedParams.put("dfp", Passport.getter().getDfp());
        Pair<String, String> gpsInfo = Passport.getter().getGPSInfo();
        sortedParams.put("lat", gpsInfo.first);
        sortedParams.put("lon", gpsInfo.second);
        if(!sortedParams.containsKey("app_version")){
            sortedParams.put("app_version",PsdkUtils.getVersionName(Passport.getApplicationContext()));
        }
        PsdkEncrypt.appendEncrypParams(sortedParams, mNameValueList);
    }

    /**
     * postData must not be null. A missing separator is added: "a=1" becomes "a=1&agenttype=...",
     * while "a=1&" is joined directly.
     */
    public static String appendForPostData(String postData) {
        String paramString = getCommonParamString();
        if (!postData.endsWith("&")) {
            postData = postData + "&" + paramString;
        } else {
            postData = postData + paramString;
        }
        postData = PsdkEncrypt.appendEncrypParams(postData);
        return postData;
    }

    /**
     * Returns url unchanged when it is empty, has no host, is on another host, or when the
     * authcookie or dfp is empty.
     */
    public static String appendForH5(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        // The suffix match includes the dot, so m.video.example qualifies but the bare
        // video.example host does not.
        if (host.endsWith(".video.example") || host.endsWith(".video-two.example") || host.endsWith(".video-tv.example")) {
            String authcookie = PassportUtil.getAuthcookie();
            if (TextUtils.isEmpty(authcookie)) {
                return url;
            }
            String dfp = Passport.getter().getDfp();
            if (TextUtils.isEmpty(dfp)) {
                return url;
            }
            // Only cb_url is encoded, and the other values are appended as they are; encoding
            // keeps the original page, query and all, as one parameter.
            StringBuilder stringBuilder = new StringBuilder(GET_TAUTHCOOKIE_URL);
            stringBuilder.append("?authcookie=").append(authcookie);
            stringBuilder.append("&agenttype=").append(Passport.getter().getAgentType());
            stringBuilder.append("&device_id=").append(Passport.getter().getDeviceId());
            stringBuilder.append("&ptid=").append(Passport.getter().getPlatformCode());
            stringBuilder.append("&dfp=").append(dfp);
            stringBuilder.append("&app_version=").append(PsdkUtils.getVersionName(Passport.getApplicationContext()));
            stringBuilder.append("&cb_url=").append(PsdkUtils.encoding(url));
            url = stringBuilder.toString();
        }
        return url;
    }

    public static String appendAppVersion(String url){
        if(!TextUtils.isEmpty(url)){
            // This is a plain substring test: app_version= anywhere in the url, even inside
            // another parameter's value, skips the append.
            if(!url.contains("app_version=")) {
                String paramString = "app_version="+ PsdkUtils.getVersionName(Passport.getApplicationContext());
                url = PsdkUtils.appendUrlParam(url, paramString);
            }
        }
        return  url;
    }

    /**
     * Copies every non-null key from nsp into treeMap, replacing same-named entries; null keys are
     * skipped because a naturally ordered TreeMap throws on them, but null values are copied. Both
     * maps must be non-null.
     */
    public static void appendPostParams(TreeMap<String, String> treeMap, Map<String, String> nsp) {
        for (Map.Entry<String, String> entry : nsp.entrySet()) {
            String parameterName = entry.getKey();
            if (parameterName != null) {
                treeMap.put(parameterName, entry.getValue());
            }
        }
    }
}
