/*
 * Serves the interflow binder calls: version, login-info and user-info queries write straight into
 * the reply parcel, while token requests and game sign registration first register the caller's
 * callback binder in getTokenCallbacks and then post a message to this handler. handleMessage runs
 * the network work through InterflowApi. When that work answers, broadcastRemoteCallback sends a
 * result Bundle back by transacting on the one registered callback whose binder matches the
 * requester. A callback must be registered before its message is handled, and it leaves the list
 * through onTransact_interflowCallbackFinish or kill.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.safe.DataEncryptor;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.register.RequestCallback;

public class TransactHandler extends Handler {

    public static final int MSG_GET_TOKEN = 1;
    public static final int MSG_GAME_REGISTER_SIGN = 2;


    /**
     * Holds the remote callbacks of all pending token and sign requests in one list;
     * RemoteCallbackList also drops a callback whose hosting process dies.
     */
    private RemoteCallbackList<InterflowCallback> getTokenCallbacks;

    public TransactHandler() {
        // Bound to the main looper, so handleMessage and the InterflowApi calls it starts run on
        // the main thread, whichever binder thread delivered the transaction.
        super(Looper.getMainLooper());
        getTokenCallbacks = new RemoteCallbackList<>();
    }


    public void onTransact_getVersion(Parcel data, Parcel reply) {
        reply.writeInt(InterflowSdk.VERSION);
    }

    public void onTransact_getIqiyiLoginInfo(Parcel data, Parcel reply) {
        // The request Bundle carries a request id that is passed to DataEncryptor, so the user
        // name goes back encrypted per request, while isIqiyiLogin is sent in plain.
        Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
        long requestKey = bundle.getLong(InterflowConstants.KEY_INTERFLOW_REQUEST_ID);

        InterflowObj rInterflowObj = new InterflowObj();
        rInterflowObj.isIqiyiLogin = Passport.isLogin();
        rInterflowObj.iqiyiLoginName = DataEncryptor.encrypt(PassportUtil.getUserName(), requestKey);

        Bundle rBundle = new Bundle();
        rBundle.putInt(InterflowConstants.KEY_INTERFLOW_VERSION, InterflowSdk.VERSION);
        rBundle.putParcelable(InterflowConstants.KEY_INTERFLOW_OBJ, rInterflowObj);
        reply.writeBundle(rBundle);
    }

    public void onTransact_getToken(Parcel data) {
        Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
        long requestKey = bundle.getLong(InterflowConstants.KEY_INTERFLOW_REQUEST_ID);
        // The callback binder follows the Bundle in the parcel, so this read order must match the
        // order in which the sender wrote them.
        IBinder mRemoteCallback = data.readStrongBinder();

        InterflowCallback interflowCallback = new InterflowCallback(mRemoteCallback);
        // Registered before the message is posted, so broadcastRemoteCallback can find the
        // callback when the asynchronous result arrives.
        getTokenCallbacks.register(interflowCallback);

        // The request id travels as msg.obj and the binder travels in the message data;
        // getInterflowToken reads both back.
        Message msg = Message.obtain(this, MSG_GET_TOKEN, requestKey);
        msg.getData().putBinder("callback", mRemoteCallback);
        msg.sendToTarget();
    }

    public void onTransact_interflowCallbackFinish(Parcel data) {
        IBinder mRemoteCallback = data.readStrongBinder();
        // A fresh wrapper around the received binder is used here, because RemoteCallbackList
        // looks up entries by the callback's binder.
        InterflowCallback interflowCallback = new InterflowCallback(mRemoteCallback);
        getTokenCallbacks.unregister(interflowCallback);
    }

    public void onTransact_getIqiyiUserInfo(Parcel data, Parcel reply) {
        Bundle rBundle = new Bundle();
        // Unlike onTransact_getIqiyiLoginInfo, no request id is read, and the name and icon go
        // back unencrypted.
        rBundle.putBoolean(InterflowConstants.KEY_INFO_ISLOGIN, Passport.isLogin());
        rBundle.putString(InterflowConstants.KEY_INFO_UNAME, PassportUtil.getUserName());
        rBundle.putString(InterflowConstants.KEY_INFO_UICON, PassportUtil.getUserIcon());
        reply.writeBundle(rBundle);
    }

    public void onTransact_gameRegisterSign(Parcel data, String callerPackageName) {
        IBinder mRemoteCallback = data.readStrongBinder();

        InterflowCallback interflowCallback = new InterflowCallback(mRemoteCallback);
        getTokenCallbacks.register(interflowCallback);

        // Here msg.obj is the caller package name, which registerGameSign uses to read that
        // package's signing certificate.
        Message msg = Message.obtain(this, MSG_GAME_REGISTER_SIGN, callerPackageName);
        msg.getData().putBinder("callback", mRemoteCallback);
        msg.sendToTarget();
    }


    @Override
    public void handleMessage(Message msg) {
        // Message codes other than the two constants are ignored.
        switch (msg.what) {
            case MSG_GET_TOKEN:
                getInterflowToken(msg);
                break;
            case MSG_GAME_REGISTER_SIGN:
                registerGameSign(msg);
                break;
        }
    }

    private void registerGameSign(Message msg) {
        String callerPackageName = (String) msg.obj;
        final IBinder target = msg.getData().getBinder("callback");
        // The sign is the MD5 hex of the caller's first signing certificate, or null if the
        // package can't be read; with null, isAuthorized returns false and the server check runs.
        final String packageSign = SignChecker.getPackageSign(Passport.getApplicationContext(), callerPackageName);
        if (SignChecker.isAuthorized(callerPackageName, packageSign)) {//already authorized
            Parcel data = Parcel.obtain();
            Bundle bundle = new Bundle();
            // Code 200 marks success in every GAME_REGISTER_SIGN_CB reply; a server failure
            // instead carries its own code and msg.
            bundle.putInt("code", 200);
            data.writeBundle(bundle);
            try {
                broadcastRemoteCallback(target, TransactCode.GAME_REGISTER_SIGN_CB, data);
            } finally {
                // Recycled in finally, so the obtained Parcel is returned even if the transaction
                // throws.
                data.recycle();
            }
        }else{
            InterflowApi.verifyGameSign(callerPackageName, packageSign, new RequestCallback() {
                @Override
                public void onSuccess() {
                    // Caches the package and sign in memory and on disk, so the next request from
                    // this package passes isAuthorized without a server call.
                    SignChecker.addAuthorizedCaller(callerPackageName, packageSign);
                    Parcel data = Parcel.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", 200);
                    data.writeBundle(bundle);
                    try {
                        broadcastRemoteCallback(target, TransactCode.GAME_REGISTER_SIGN_CB, data);
                    } finally {
                        data.recycle();
                    }
                }

                @Override
                public void onFailed(String code, String failMsg) {
                    // With sign checking switched off, a server rejection is handled as success,
                    // which also caches the caller as authorized.
                    if (SignChecker.isSkipCheckSign()) {
                        onSuccess();
                    } else {
                        Parcel data = Parcel.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("code", code);
                        bundle.putString("msg", failMsg);
                        data.writeBundle(bundle);
                        try {
                            broadcastRemoteCallback(target, TransactCode.GAME_REGISTER_SIGN_CB, data);
                        } finally {
                            data.recycle();
                        }
                    }
                }

                @Override
                public void onNetworkError() {
                    if (SignChecker.isSkipCheckSign()) {
                        onSuccess();
                    } else {
                        Parcel data = Parcel.obtain();
                        Bundle bundle = new Bundle();
                        // No code key is set on a network error; the reply holds only msg.
                        bundle.putString("msg", "neterr");
                        data.writeBundle(bundle);
                        try {
                            broadcastRemoteCallback(target, TransactCode.GAME_REGISTER_SIGN_CB, data);
                        } finally {
                            data.recycle();
                        }
                    }
                }
            });
        }

    }


    private void getInterflowToken(Message msg) {
        // Unboxes the request id stored by onTransact_getToken; the token is encrypted with it.
        final long requestKey = (long) msg.obj;
        final IBinder target = msg.getData().getBinder("callback");
        InterflowApi.generate_opt(new GetInterflowTokenCallback() {
            @Override
            public void onGetInterflowToken(String interflowToken) {
                // Only the token field of the returned InterflowObj is set, encrypted with the
                // same request id in the way the login name is.
                String encryptToken = DataEncryptor.encrypt(interflowToken, requestKey);
                Bundle bundle = new Bundle();
                InterflowObj rInterflowObj = new InterflowObj();
                rInterflowObj.interflowToken = encryptToken;
                bundle.putParcelable(InterflowConstants.KEY_INTERFLOW_OBJ, rInterflowObj);

                Parcel data = Parcel.obtain();
                data.writeBundle(bundle);
                try {
                    broadcastRemoteCallback(target, TransactCode.GET_INTERFLOW_TOKEN_CB, data);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFail() {
                Parcel data = Parcel.obtain();
                Bundle bundle = new Bundle();
                // A failure reply uses the same callback code as success, but carries failMsg
                // instead of an InterflowObj.
                bundle.putString("failMsg", "neterr");
                data.writeBundle(bundle);
                try {
                    broadcastRemoteCallback(target, TransactCode.GET_INTERFLOW_TOKEN_CB, data);
                } finally {
                    data.recycle();
                }
            }
        });
    }

    /**
     * Sends the result to the registered callback of the request that asked for it (target) only.
     */
    private void broadcastRemoteCallback(IBinder target, int code, Parcel data) {
        // beginBroadcast must be paired with finishBroadcast; the loop catches RemoteException per
        // item, so one dead callback does not stop the others or skip finishBroadcast.
        int N = getTokenCallbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                InterflowCallback callback = getTokenCallbacks.getBroadcastItem(i);
                // All pending requests share one list, so any item whose binder is not the
                // requester's is skipped and each result reaches only the callback that asked for
                // it.
                if (callback.asBinder() != target) {
                    continue;
                }
                // No reply parcel is passed, so nothing comes back from the callback.
                callback.transact(code, data, null, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        getTokenCallbacks.finishBroadcast();
    }



    /**
     * RemoteCallbackList.kill unregisters every callback and makes later register calls fail; any
     * exception is only logged.
     */
    public void kill(){
        if(getTokenCallbacks != null){
            try{
                getTokenCallbacks.kill();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
