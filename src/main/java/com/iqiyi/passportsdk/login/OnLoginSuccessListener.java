/*
 * Runs a login-success callback that can hold a weak reference to a UI object. A positive expire,
 * in milliseconds of elapsed realtime, limits how long after construction the callback may still
 * run. Subclasses implement onLoginSuccess and read the UI through getReference, which gives null
 * once the object is collected or if none was given.
 */
package com.iqiyi.passportsdk.login;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 登录成功的回调listener
 */
public abstract class OnLoginSuccessListener<UI> {
    private WeakReference<UI> ref;
    //开始计时的时间点
    private long time;
    //有效时间
    private long expire;

    public OnLoginSuccessListener() {
        this(null);
    }

    public OnLoginSuccessListener(UI ui) {
        this(ui, 0);
    }

    public OnLoginSuccessListener(UI ui, long expire) {
        if (ui != null) {
            ref = new WeakReference<UI>(ui);
        }
        if (expire > 0) {
            this.expire = expire;
            this.time = SystemClock.elapsedRealtime();
        }
    }

    protected UI getReference() {
        UI ui = null;
        if (ref != null) {
            ui = ref.get();
        }
        return ui;
    }

    /**
     * With expire 50000 set at construction, a call 30000 ms later runs onLoginSuccess, while a
     * call 50000 ms or later is dropped without any notice; an expire of zero or less never drops
     * a call.
     */
    public void loginSuccess() {
        if (expire > 0) {
            long diff = SystemClock.elapsedRealtime() - time;
            if (diff < expire) {
                onLoginSuccess();
            }
        } else {
            onLoginSuccess();
        }
    }

    public abstract void onLoginSuccess();
}
