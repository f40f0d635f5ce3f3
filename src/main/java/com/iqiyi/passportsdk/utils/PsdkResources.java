/*
 * Stores the application context rather than the passed one, so the static field never holds an
 * activity; a null context throws.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Context;

/**
 * Keeps the application context for the SDK's resource look-ups.
 */
public class PsdkResources {
    private static Context context;

    public static void init(Context context) {
        PsdkResources.context = context.getApplicationContext();
    }
}
