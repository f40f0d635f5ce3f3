/*
 * Stand-in for the host's key-value store and logger (IBaseCore): Android SharedPreferences, one
 * file for each filenameFlag, and android.util.Log.
 */
package org.qiyi.android.passport;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.iqiyi.passportsdk.external.IBaseCore;

public class HostBaseCore implements IBaseCore {
    private static final String FILE_STORE = "passport_files";

    private final Context context;

    public HostBaseCore(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences prefs(String filenameFlag) {
        return context.getSharedPreferences(filenameFlag, Context.MODE_PRIVATE);
    }

    @Override
    public void saveKeyValue(String key, String value, String filenameFlag) {
        prefs(filenameFlag).edit().putString(key, value).apply();
    }

    @Override
    public void saveKeyValue(String key, int value, String filenameFlag) {
        prefs(filenameFlag).edit().putInt(key, value).apply();
    }

    @Override
    public void saveKeyValue(String key, boolean value, String filenameFlag) {
        prefs(filenameFlag).edit().putBoolean(key, value).apply();
    }

    @Override
    public void saveKeyValue(String key, long value, String filenameFlag) {
        prefs(filenameFlag).edit().putLong(key, value).apply();
    }

    @Override
    public String getValue(String key, String defaultValue, String filenameFlag) {
        return prefs(filenameFlag).getString(key, defaultValue);
    }

    @Override
    public int getValue(String key, int defaultValue, String filenameFlag) {
        return prefs(filenameFlag).getInt(key, defaultValue);
    }

    @Override
    public boolean getValue(String key, boolean defaultValue, String filenameFlag) {
        return prefs(filenameFlag).getBoolean(key, defaultValue);
    }

    @Override
    public long getValue(String key, long defaultValue, String filenameFlag) {
        return prefs(filenameFlag).getLong(key, defaultValue);
    }

    @Override
    public void removeKeyValue(String key, String filenameFlag) {
        prefs(filenameFlag).edit().remove(key).apply();
    }

    @Override
    public void saveStringToFile(String key, String value) {
        saveKeyValue(key, value, FILE_STORE);
    }

    @Override
    public String getStringFromFile(String key, String defaultValue) {
        return getValue(key, defaultValue, FILE_STORE);
    }

    @Override
    public void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
