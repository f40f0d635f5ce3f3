/*
 * Moves the results of cross-process callbacks onto the main thread and delivers each one once to
 * the caller's registered listener. The onTransact_ methods run on the binder thread: they unpack
 * the Parcel, decrypt the token with the request key where needed, and post a message.
 * handleMessage then calls the matching listener and clears it. Listeners must be set before the
 * result arrives, since a message that finds no listener is dropped.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.safe.DataEncryptor;

public class CallbackHandler extends Handler {

    public static final int MSG_GET_TOKEN_FAIL = 1;
    public static final int MSG_GET_TOKEN_SUCCESS = 2;
    public static final int MSG_GAME_REGISTER_SIGN_FAIL = 3;
    public static final int MSG_GAME_REGISTER_SIGN_SUCCESS = 4;

    private GetInterflowTokenCallback getInterflowTokenCallback;
    private GameRegisterSignCallback gameRegisterSignCallback;


    public CallbackHandler() {
        // Binding to the main looper makes handleMessage, and so every listener call, run on the
        // UI thread, whichever thread sent the message.
        super(Looper.getMainLooper());
    }

    public void onTransact_getTokenCallback(Parcel data, long requestKey) {
        if (data == null) {
            sendEmptyMessage(MSG_GET_TOKEN_FAIL);
        } else {
            // Reads with InterflowObj's class loader so the parcelable inside the bundle can be
            // rebuilt; a bundle without that object counts as a failure.
            Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
            InterflowObj interflowObj = bundle.getParcelable(InterflowConstants.KEY_INTERFLOW_OBJ);
            if (interflowObj != null) {
                // The token arrives encrypted and is decrypted with the key of the originating
                // request before being posted.
                String interflowToken = DataEncryptor.decrypt(interflowObj.interflowToken, requestKey);
                Message.obtain(this, MSG_GET_TOKEN_SUCCESS, interflowToken).sendToTarget();
            } else {
                sendEmptyMessage(MSG_GET_TOKEN_FAIL);
            }
        }
    }

    public void onTransact_gameRegisterSignCallback(Parcel data) {
        if (data == null) {
            sendEmptyMessage(MSG_GAME_REGISTER_SIGN_FAIL);
        } else {
            Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
            // getInt yields 0 when code is absent, so a bundle without it is reported as a failure
            // carrying whatever msg it holds.
            int code = bundle.getInt("code");
            if (code == 200) {
                sendEmptyMessage(MSG_GAME_REGISTER_SIGN_SUCCESS);
            } else {
                String msg = bundle.getString("msg");
                Message.obtain(this, MSG_GAME_REGISTER_SIGN_FAIL, msg).sendToTarget();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Each listener is cleared after it fires, so a second result for the same operation is
        // ignored until a new listener is set.
        switch (msg.what) {
            case MSG_GET_TOKEN_FAIL:
                if (getInterflowTokenCallback != null) {
                    getInterflowTokenCallback.onFail();
                    getInterflowTokenCallback = null;
                }
                break;
            case MSG_GET_TOKEN_SUCCESS:
                if (getInterflowTokenCallback != null) {
                    getInterflowTokenCallback.onGetInterflowToken((String) msg.obj);
                    getInterflowTokenCallback = null;
                }
                break;
            case MSG_GAME_REGISTER_SIGN_FAIL:
                if (gameRegisterSignCallback != null) {
                    gameRegisterSignCallback.onFail((String) msg.obj);
                    gameRegisterSignCallback = null;
                }
                break;
            case MSG_GAME_REGISTER_SIGN_SUCCESS:
                if (gameRegisterSignCallback != null) {
                    gameRegisterSignCallback.onSuccess();
                    gameRegisterSignCallback = null;
                }
                break;
            default:
                break;
        }
    }

    public void setGetTokenCallback(GetInterflowTokenCallback getInterflowTokenCallback) {
        this.getInterflowTokenCallback = getInterflowTokenCallback;
    }

    public void setGameRegisterSignCallback(GameRegisterSignCallback gameRegisterSignCallback) {
        this.gameRegisterSignCallback = gameRegisterSignCallback;
    }
}
