/*
 * Decides which packages may use the interflow service by comparing the MD5 hex of a package's
 * first signing certificate with an allow-list keyed by package name. The list lives in
 * AUTHORIZED_CALLERS: setAuthorizedCallers replaces it wholesale, addAuthorizedCaller adds one
 * entry at a time, and every change is mirrored to an encrypted disk string.
 * checkCallerPackageSign and isAuthorized reload that string whenever memory is empty. Public
 * methods that touch the map are synchronized on the class, and the private helpers are only
 * called from them. skipCheckSign makes checkIqiyiSign and checkCallerPackageSign pass without
 * reading signatures.
 */
package com.iqiyi.passportsdk.interflow.safe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.utils.PassportLog;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignChecker {

    private static final String NAME_PKGNAME = "pkgName";
    private static final String NAME_APKSIGN = "apkSign";
    private static final String NAME_APPICON = "appIcon";

    /**
     * Key under which the encrypted JSON array of callers is stored through Passport.basecore().
     */
    private static final String KEY_DISK_CACHE = "INTERFLOW_KEY_AUTHORIZED_CALLERS";

    /**
     * Expected signature digest for InterflowConstants.QIYI_PACKAGE_NAME, compared in
     * checkIqiyiSign.
     */
    private static final String IQIYI_SIGN = "846b46b26f2d9572124e4cfd778e8774";

    /**
     * Maps package name to CallerInfo (sign and icon); ArrayMap is not thread-safe, so it is
     * reached only through synchronized methods.
     */
    private static final ArrayMap<String, CallerInfo> AUTHORIZED_CALLERS = new ArrayMap<>();

    private static boolean skipCheckSign = false;


    public static synchronized CallerInfo getCallerInfo(String pkgName){
        return AUTHORIZED_CALLERS.get(pkgName);
    }

    public static synchronized void setAuthorizedCallers(JSONArray jsonArray){
        // Memory is updated first, then the same array is encrypted to disk; a null array leaves
        // both untouched.
        setAuthorizedCallersToMemory(jsonArray);
        saveAuthorizedCallersToFile(jsonArray);
    }

    private static void loadAuthorizedCallers(){
        String value = Passport.basecore().getStringFromFile(KEY_DISK_CACHE, null);
        // If the stored value is absent or decrypts to nothing, the method returns and the map is
        // left as it was.
        value = DataEncryptor.decrypt(value);
        if(TextUtils.isEmpty(value)){
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(value);
            setAuthorizedCallersToMemory(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void saveAuthorizedCallersToFile(JSONArray jsonArray){
        if(jsonArray == null){
            return;
        }
        String encryptedJson = DataEncryptor.encrypt(jsonArray.toString());
        Passport.basecore().saveStringToFile(KEY_DISK_CACHE, encryptedJson);
    }

    private static void setAuthorizedCallersToMemory(JSONArray jsonArray){
        if(jsonArray == null){
            return;
        }
        // This replaces rather than merges: the old entries go even when the new array is empty,
        // so an empty array removes every authorization.
        AUTHORIZED_CALLERS.clear();
        if (jsonArray.length() == 0){
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null){
                // optString turns a missing field into an empty string, and such an entry never
                // matches, because both checks reject an empty caller sign before comparing.
                String pkgName = jsonObject.optString(NAME_PKGNAME);
                String appIcon = jsonObject.optString(NAME_APPICON);
                String apkSign = jsonObject.optString(NAME_APKSIGN);

                CallerInfo callerInfo = new CallerInfo();
                callerInfo.icon = appIcon;
                callerInfo.sign = apkSign;
                // When pkgName is duplicated, the last entry in the array wins.
                AUTHORIZED_CALLERS.put(pkgName, callerInfo);
            }
        }
    }

    public static synchronized void addAuthorizedCaller(String callerPackageName, String packageSign) {
        // The new entry has no icon and replaces any earlier entry for the package, including its
        // icon.
        CallerInfo callerInfo = new CallerInfo();
        callerInfo.sign = packageSign;
        AUTHORIZED_CALLERS.put(callerPackageName, callerInfo);

        // The whole map is rewritten to disk, not only the new entry; org.json drops the null icon
        // key from each object.
        JSONArray jsonArray = callers2JsonArray();
        saveAuthorizedCallersToFile(jsonArray);
    }

    private static JSONArray callers2JsonArray() {
        // Returns null for an empty map, and saveAuthorizedCallersToFile then writes nothing, so
        // the previous disk copy stays.
        if(AUTHORIZED_CALLERS.size() > 0){
            JSONArray jsonArray = new JSONArray();
            for (String pkgName : AUTHORIZED_CALLERS.keySet()) {
                JSONObject jsonObject = new JSONObject();
                CallerInfo callerInfo = AUTHORIZED_CALLERS.get(pkgName);
                try {
                    jsonObject.put(NAME_PKGNAME, pkgName);
                    jsonObject.put(NAME_APKSIGN, callerInfo.sign);
                    jsonObject.put(NAME_APPICON, callerInfo.icon);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonArray;
        }
        return null;
    }

    public static boolean checkIqiyiSign(Context context){
        if(isSkipCheckSign()){
            return true;
        }
        String packageSign = getPackageSign(context, InterflowConstants.QIYI_PACKAGE_NAME);
        // A missing package gives a null sign, which never equals IQIYI_SIGN, so the result is
        // false.
        if(IQIYI_SIGN.equals(packageSign)){
            return true;
        }
        return false;
    }

    public static synchronized boolean checkCallerPackageSign(Context context){
        if(context == null){
            return false;
        }
        if(isSkipCheckSign()){
            return true;
        }
        // Reads the disk copy only when memory is empty, such as after a process restart; if it is
        // still empty afterwards, no caller is allowed.
        if(AUTHORIZED_CALLERS.isEmpty()){
            loadAuthorizedCallers();
        }
        if(AUTHORIZED_CALLERS.isEmpty()){
            PassportLog.d("SignChecker", "checkCallerPackageSign:empty");
            return false;
        }
        // The caller is found from Binder.getCallingUid(), so this must run inside a binder
        // transaction; outside one, that returns this process's own uid.
        String callerPackageName = getCallerPackageName(context);
        PassportLog.d("SignChecker", "callerPackageName:%s", callerPackageName);

        String callerPackageSign = getPackageSign(context, callerPackageName);
        PassportLog.d("SignChecker", "callerPackageSign:%s", callerPackageSign);

        if(TextUtils.isEmpty(callerPackageName) || TextUtils.isEmpty(callerPackageSign)){
            return false;
        }
        for (int i = 0; i < AUTHORIZED_CALLERS.size(); i++) {
            String name = AUTHORIZED_CALLERS.keyAt(i);
            CallerInfo callerInfo = AUTHORIZED_CALLERS.valueAt(i);
            if(callerInfo == null){
                continue;
            }
            // Both the name and the sign must match the same entry, so a known package signed with
            // another certificate is refused.
            if(callerPackageName.equals(name) && callerPackageSign.equals(callerInfo.sign)){
                return true;
            }
        }
        return false;
    }


    public static synchronized boolean isAuthorized(String callerPackageName, String packageSign){
        if(TextUtils.isEmpty(callerPackageName) || TextUtils.isEmpty(packageSign)){
            return false;
        }
        // Uses the same lazy disk load as checkCallerPackageSign, but the name and sign come from
        // the arguments rather than the binder caller, and skipCheckSign is not consulted.
        if(AUTHORIZED_CALLERS.isEmpty()){
            loadAuthorizedCallers();
        }
        CallerInfo callerInfo = AUTHORIZED_CALLERS.get(callerPackageName);
        if(callerInfo != null && packageSign.equals(callerInfo.sign)){
            return true;
        }
        return false;
    }



    public static String getCallerPackageName(Context context) {
        String callerPackageName = null;
        try {
            String[] packages = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
            // If several packages share the uid, only the first is used; any failure, such as no
            // package for the uid, leaves the result null.
            if (packages.length > 0) {
                callerPackageName = packages[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callerPackageName;
    }

    public static String getPackageSign(Context context, String packageName){
        String packageSign = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed; a missing package or any other error
            // gives null.
            if (packageInfo.signatures.length > 0) {
                Signature signature = packageInfo.signatures[0];
                packageSign = md5(signature.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageSign;
    }



    private static String md5(byte[] data) {

        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.reset();
            instance.update(data);
            byte[] digest = instance.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Pads single-digit values so each byte gives two lowercase hex characters, e.g.
                // 0x0a gives "0a" rather than "a"; MD5's 16 bytes therefore give 32 characters.
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isSkipCheckSign() {
        return skipCheckSign;
    }

    /**
     * The flag is static, so setting it affects every later check in the process.
     */
    public static void setSkipCheckSign(boolean skipCheckSign) {
        SignChecker.skipCheckSign = skipCheckSign;
    }
}
