/*
 * Wraps the Intent extra getters in try/catch so extras that fail to unparcel return the default
 * instead of crashing. A null intent also lands in the catch and gets the default.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Intent;

/**
 * Reads intent extras; a missing extra, or extras that can't be read, give the default.
 */
public class IntentUtils {

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getStringExtra(Intent intent, String name) {
        try {
            // The String form has no default: it returns null both when the extra is absent and on
            // failure.
            return intent.getStringExtra(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        try {
            return intent.getLongExtra(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
