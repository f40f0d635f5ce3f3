/*
 * Bound service that answers interflow requests from other apps over a raw Binder. Each
 * transaction first checks the calling package's signature through SignChecker. It then dispatches
 * by TransactCode to a shared TransactHandler, which does the work and, for queries, fills the
 * reply Parcel. Returning false tells the caller the transaction was refused or unknown.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.utils.PassportLog;

public class InterflowService extends Service {

    private TransactHandler mHandler = new TransactHandler();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new Binder is returned for every bind, but all of them share this service instance's
        // one TransactHandler.
        return new Binder() {
            @Override // client到service，在本地执行
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                PassportLog.d("InterflowService", "onTransact:%s", code);

                // 游戏注册签名请求不要求调用方签名校验通过
                boolean checkResult = SignChecker.checkCallerPackageSign(InterflowService.this);
                if (!checkResult && code != TransactCode.GAME_REGISTER_SIGN) {
                    return false;
                }

                switch (code) {
                    case TransactCode.GET_INTERFLOW_VERSION:
                        mHandler.onTransact_getVersion(data, reply);
                        break;
                    case TransactCode.GET_IQIYI_LOGIN_INFO:
                        mHandler.onTransact_getIqiyiLoginInfo(data, reply);
                        break;
                    case TransactCode.GET_INTERFLOW_TOKEN:
                        mHandler.onTransact_getToken(data);
                        break;
                    case TransactCode.GAME_REGISTER_SIGN:
                        // Only this request passes the caller's package name on to the handler.
                        String callerPackageName = SignChecker.getCallerPackageName(InterflowService.this);
                        mHandler.onTransact_gameRegisterSign(data, callerPackageName);
                        break;
                    case TransactCode.INTERFLOW_CALLBACK_FINISH:
                        mHandler.onTransact_interflowCallbackFinish(data);
                        break;
                    case TransactCode.GET_IQIYI_USER_INFO:
                        mHandler.onTransact_getIqiyiUserInfo(data, reply);
                        break;
                    // Unknown codes return false, so the caller's transact sees the call as
                    // unhandled.
                    default:
                        return false;
                }

                return true;
            }
        };
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Shuts the shared handler down before the service finishes destroying.
            mHandler.kill();
        }
        super.onDestroy();
    }
}
