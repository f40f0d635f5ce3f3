/*
 * Binder used as the callback channel between a client and the interflow service. Built on the
 * client side with the ServiceConnection and the service binder, it passes incoming callback
 * transactions to a CallbackHandler, then tells the service the callback finished and unbinds, so
 * each bind serves one request. Built around a received IBinder, it instead forwards every
 * transaction to that binder.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;

public class InterflowCallback extends Binder implements IInterface {

    private ServiceConnection serviceConnection;
    private IBinder service;
    private CallbackHandler mHandler = new CallbackHandler();
    private IBinder mRemoteCallback;
    /**
     * Key of the request this callback serves, used to decrypt the returned token.
     */
    private long requestKey;

    public InterflowCallback(ServiceConnection serviceConnection, IBinder service) {
        this.serviceConnection = serviceConnection;
        this.service = service;
    }

    public InterflowCallback(ServiceConnection serviceConnection, IBinder service, long requestKey) {
        this.serviceConnection = serviceConnection;
        this.service = service;
        this.requestKey = requestKey;
    }

    // 从远端接收的IBinder
    public InterflowCallback(IBinder callback) {
        this.mRemoteCallback = callback;
    }

    @Override // service到client 在远端执行
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        //remote端接收到IBinder
        if (mRemoteCallback != null) {
            // Forwarding mode: the wrapped binder handles the call and its result is returned
            // unchanged, with no finish notice and no unbind.
            return mRemoteCallback.transact(code, data, reply, flags);
        }

        // Codes other than the two callback codes still reach the finish notice and unbind below.
        switch (code) {
            case TransactCode.GET_INTERFLOW_TOKEN_CB:
                mHandler.onTransact_getTokenCallback(data, requestKey);
                break;
            case TransactCode.GAME_REGISTER_SIGN_CB:
                mHandler.onTransact_gameRegisterSignCallback(data);
                break;
        }
        // 回调执行完成
        onCallbackFinish();
        // 执行完成，unbind；下次调用需要重新bind
        Passport.getApplicationContext().unbindService(serviceConnection);
        return true;
    }


    // 通知服务端回调已经执行完毕
    private void onCallbackFinish() {
        Parcel data = Parcel.obtain();
        // 传this，告诉服务端哪个callback执行完成了
        data.writeStrongBinder(this);
        try {
            // Sent one-way, so the callback thread does not wait for the service. Any failure is
            // only printed, and the Parcel is always recycled.
            service.transact(TransactCode.INTERFLOW_CALLBACK_FINISH, data, null, IBinder.FLAG_ONEWAY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
        }
    }

    @Override // client发送远端执行后回传回来的IBinder
    public IBinder asBinder() {
        return mRemoteCallback;
    }

    /**
     * client调用，设置获取token的回调
     * @param getInterflowTokenCallback
     */
    public void setGetTokenCallback(GetInterflowTokenCallback getInterflowTokenCallback) {
        mHandler.setGetTokenCallback(getInterflowTokenCallback);
    }

    public void setGameRegisterSignCallback(GameRegisterSignCallback gameRegisterSignCallback) {
        mHandler.setGameRegisterSignCallback(gameRegisterSignCallback);
    }
}
