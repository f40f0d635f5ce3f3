/*
 * Stateless static helpers the SDK uses to build request URLs and describe the device and process.
 * Where the underlying call can fail, most of them fall back to an empty string or false.
 */
package com.iqiyi.passportsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * String, URL, device and process helpers shared by the SDK.
 */
public class PsdkUtils {

    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        // Finds this process's entry by pid and compares its name with the package name; for
        // example, a ":push" process gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        // A null process list, or no entry for this pid, counts as not the main process.
        return false;
    }

    public static String encoding(String str) {
        if (str == null) {
            // Null encodes to "", so a missing value appears in a URL as an empty parameter.
            return "";
        }
        try {
            // This is form encoding: a space becomes "+" and "&" becomes "%26".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static String maskNull(String str) {
        // The literal text "null", as a JSON value can read, is treated the same as a real null.
        return str == null || "null".equals(str) ? "" : str;
    }

    /**
     * Joins with "?" or "&" as the url needs; an empty param leaves the url as it is.
     */
    public static String appendUrlParam(String url, String param) {
        if (isEmpty(param)) {
            return url;
        }
        // For example, "a?" plus "y=2" gives "a?y=2", "a?x=1" gives "a?x=1&y=2", and "a" gives
        // "a?y=2".
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + param;
        }
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.BRAND;
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName becomes "", so callers can append it directly.
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte becomes two lowercase hex digits, so the result is always 32
                // characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
