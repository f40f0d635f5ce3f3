/*
 * Bound service that relays current-user changes to callbacks in other processes. Each binding
 * gets an IUserTracker stub whose startTracking and stopTracking add or remove an IUserTrackerCb
 * in the shared RemoteCallbackList. The UserTracker built in onCreate forwards every change it
 * reports to all registered callbacks.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.model.UserInfo;

import org.qiyi.video.module.event.passport.UserTracker;

public class UserTrackerService extends Service {

    private UserTracker userTracker;

    /**
     * RemoteCallbackList drops a callback automatically when its process dies.
     */
    private RemoteCallbackList<IUserTrackerCb> mCallbacks = new RemoteCallbackList<IUserTrackerCb>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new IUserTracker.Stub() {
            @Override
            public void startTracking(IUserTrackerCb cb) throws RemoteException {
                mCallbacks.register(cb);
            }

            @Override
            public void stopTracking(IUserTrackerCb cb) throws RemoteException {
                mCallbacks.unregister(cb);
            }
        };
    }

    @Override
    public void onCreate() {
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
                // beginBroadcast snapshots the registered callbacks and must be matched by
                // finishBroadcast before another broadcast begins.
                final int N = mCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    try {
                        mCallbacks.getBroadcastItem(i).onCurrentUserChanged(newUser, lastUser);
                    } catch (RemoteException e) {
                        // A failing callback is logged and the loop continues with the rest.
                        e.printStackTrace();
                    }
                }
                mCallbacks.finishBroadcast();
            }
        };
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stops the tracker created in onCreate; kill then unregisters every callback.
        userTracker.stopTracking();
        if (mCallbacks != null) {
            try {
                mCallbacks.kill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
