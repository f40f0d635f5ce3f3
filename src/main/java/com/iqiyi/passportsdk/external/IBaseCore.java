/*
 * Host-provided storage and logging: typed key/value pairs grouped by a filename flag, string
 * values kept in files by key, and a log sink.
 */
package com.iqiyi.passportsdk.external;

public interface IBaseCore {
    void saveKeyValue(String key, String value, String filenameFlag);
    void saveKeyValue(String key, int value, String filenameFlag);
    void saveKeyValue(String key, boolean value, String filenameFlag);
    void saveKeyValue(String key, long value, String filenameFlag);

    /**
     * These overloads mirror saveKeyValue type for type, each adding a default value and taking
     * the same filename flag.
     */
    String getValue(String key, String defaultValue, String filenameFlag);
    int getValue(String key, int defaultValue, String filenameFlag);
    boolean getValue(String key, boolean defaultValue, String filenameFlag);
    long getValue(String key, long defaultValue, String filenameFlag);

    void removeKeyValue(String key, String filenameFlag);

    //for object
    void saveStringToFile(String key, String value);
    String getStringFromFile(String key, String defaultValue);

    //for log
    void printLog(String tag,String msg);
}
