/*
 * Stand-in for the host's base library class org.qiyi.basecore.utils.ApplicationContext:
 * only the application context field that Passport falls back to before init.
 */
package org.qiyi.basecore.utils;

import android.content.Context;

public class ApplicationContext {
    public static Context app;
}
