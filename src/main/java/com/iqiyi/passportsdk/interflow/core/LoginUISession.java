/*
 * Process-wide record of the interflow request that opened the login UI: the caller's version,
 * package name and request key.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.utils.IntentUtils;

public class LoginUISession {

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
     * creation through class initialization.
     */
    private static class SingletonHolder {
        private static LoginUISession instance = new LoginUISession();
    }

    private LoginUISession() {
    }

    public static LoginUISession getInstance() {
        return SingletonHolder.instance;
    }

    public int interflowVersion;
    public String packageName;
    public long requestKey;

    /**
     * Fields change only when all three extras pass: a non-zero version, a non-empty package and a
     * non-zero request key. Any failure returns false and keeps the previous values.
     */
    public boolean hasAndSetInterflowExtra(Intent intent) {
        if (intent == null) {
            return false;
        }

        int interflowVersion = IntentUtils.getIntExtra(intent, InterflowConstants.EXTRA_INTERFLOW_VERSION, 0);
        if (interflowVersion == 0) {
            return false;
        }

        String packageName = IntentUtils.getStringExtra(intent, InterflowConstants.EXTRA_INTERFLOW_PACKAGE);
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        long requestKey = IntentUtils.getLongExtra(intent, InterflowConstants.EXTRA_INTERFLOW_REQUEST_ID, 0L);
        if (requestKey == 0L) {
            return false;
        }

        this.interflowVersion = interflowVersion;
        this.packageName = packageName;
        this.requestKey = requestKey;

        return true;
    }
}
