/*
 * Stand-in for the host's base library class org.qiyi.basecore.utils.StringUtils:
 * only the isEmpty check that the SDK calls.
 */
package org.qiyi.basecore.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
