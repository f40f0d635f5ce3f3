/*
 * Implements IBaseCore as a do-nothing store: every save, remove, file write and log call returns
 * at once, and every read hands back the default the caller passed in. Nothing is kept, so a value
 * written through saveKeyValue or saveStringToFile is never seen again by getValue or
 * getStringFromFile.
 */
package com.iqiyi.passportsdk.external.empty;

import com.iqiyi.passportsdk.external.IBaseCore;

public class EmptyImplBasecore implements IBaseCore {
    /**
     * 保存 键值对 到 SharedPreferences
     */
    @Override
    public void saveKeyValue(String key, String value, String sharedPreferencesName) {

    }

    /**
     * 保存 键值对 到 SharedPreferences
     */
    @Override
    public void saveKeyValue(String key, int value, String sharedPreferencesName) {

    }

    /**
     * 保存 键值对 到 SharedPreferences
     */
    @Override
    public void saveKeyValue(String key, boolean value, String sharedPreferencesName) {

    }

    /**
     * 保存 键值对 到 SharedPreferences
     */
    @Override
    public void saveKeyValue(String key, long value, String sharedPreferencesName) {

    }

    /**
     * 获取 Key 对应的键值
     */
    @Override
    public String getValue(String key, String defaultValue, String sharedPreferencesName) {
        // The key and preferences name are ignored, e.g. getValue("k", "x", "prefs") returns "x"
        // even right after saveKeyValue("k", "y", "prefs").
        return defaultValue;
    }

    /**
     * 获取 Key 对应的键值
     */
    @Override
    public int getValue(String key, int defaultValue, String sharedPreferencesName) {
        return defaultValue;
    }

    /**
     * 获取 Key 对应的键值
     */
    @Override
    public boolean getValue(String key, boolean defaultValue, String sharedPreferencesName) {
        return defaultValue;
    }

    /**
     * 获取 Key 对应的键值
     */
    @Override
    public long getValue(String key, long defaultValue, String sharedPreferencesName) {
        return defaultValue;
    }

    /**
     * 移除 Key 对应的键值
     */
    @Override
    public void removeKeyValue(String key, String sharedPreferencesName) {

    }

    /**
     * 保存 String 到文件
     */
    @Override
    public void saveStringToFile(String filename, String str) {

    }

    /**
     * 读取 String 从文件
     */
    @Override
    public String getStringFromFile(String filename, String defStr) {
        // Returns defStr unchanged, including null if the caller passes null.
        return defStr;
    }

    /**
     * 打印log
     */
    @Override
    public void printLog(String tag, String msg) {

    }
}
