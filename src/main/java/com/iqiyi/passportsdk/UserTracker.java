/*
 * Watches for changes of the signed-in passport user and forwards each change, as the new and
 * previous UserInfo, to the module tracker set through setModuleUserTracker. Construction starts
 * tracking at once. In the main process it listens on a LocalBroadcastManager for the user-changed
 * action. In any other process it binds UserTrackerService and registers a binder callback with
 * it. Both paths end in onCurrentUserChanged, and isTracking guards start and stop so each runs
 * once per cycle.
 */
package com.iqiyi.passportsdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.internal.UserManager;
import com.iqiyi.passportsdk.internal.ipc.IUserTracker;
import com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb;
import com.iqiyi.passportsdk.internal.ipc.UserTrackerService;
import com.iqiyi.passportsdk.model.UserInfo;

import org.qiyi.video.module.event.passport.UserTrackerFactory;

public class UserTracker implements UserTrackerFactory.ISdkUserTracker {

    private BroadcastReceiver receiver;//public broadcast receiver in main process
    private LocalBroadcastManager broadcastManager;//public broadcast manager in main process
    private IUserTracker iUserTracker;
    private ServiceConnection mServiceConnection;
    /**
     * Set true as soon as registration or binding has been requested, not when a service
     * connection arrives, so it reports that tracking was started rather than that a link is up.
     */
    private boolean isTracking = false;
    /**
     * Null until set, and changes that arrive before then are dropped by onCurrentUserChanged.
     */
    private UserTrackerFactory.IModuleUserTracker moduleUserTracker;

    public UserTracker() {
        startTracking();
    }

    @Override
    public void setModuleUserTracker(UserTrackerFactory.IModuleUserTracker moduleUserTracker) {
        this.moduleUserTracker = moduleUserTracker;
    }

    /**
     * Both the broadcast path and the binder path reach the module tracker only through here, and
     * a null module tracker makes this a no-op.
     */
    protected void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
        if(moduleUserTracker!=null){
            moduleUserTracker.onCurrentUserChanged_public(newUser,lastUser);
        }
    }

    @Override
    public void stopTracking() {
        // Makes repeat calls harmless, including the call from onServiceDisconnected after a
        // manual stop.
        if (!isTracking) {
            return;
        }
        // Must take the same branch as startTracking, because Passport.isMainProcess decides
        // whether a receiver or a service binding exists to tear down.
        if(Passport.isMainProcess()){
            broadcastManager.unregisterReceiver(receiver);
        }else {
            unBindUserTrackerService();
        }
        isTracking = false;
    }

    @Override
    public boolean isTracking() {
        return isTracking;
    }

    /**
     * Binder callback handed to the service; it runs on a binder thread, so each change is posted
     * to the main looper before it reaches the module tracker.
     */
    private IUserTrackerCb.Stub iUserTrackerCb = new IUserTrackerCb.Stub() {
        @Override
        public void onCurrentUserChanged(final UserInfo newUser, final UserInfo lastUser) throws RemoteException {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UserTracker.this.onCurrentUserChanged(newUser, lastUser);
                }
            });
        }

    };

    private void startTracking() {
        if (isTracking) {
            return;
        }
        if(Passport.isMainProcess()){
            addBroadcastReceiver();
        }else {
            bindUserTrackerService();
        }
        isTracking = true;
    }

    private void addBroadcastReceiver() {
        receiver = new UserChangeBroadcastReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(Passport.getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(UserManager.ACTION_CURRENT_USER_CHANGED);
        broadcastManager.registerReceiver(receiver,filter);
    }

    private void bindUserTrackerService(){
        Intent intent = new Intent(Passport.getApplicationContext(), UserTrackerService.class);

        //get service and handle interface
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder as an IUserTracker, then registers iUserTrackerCb so the
                // service can push changes into this process.
                iUserTracker = IUserTracker.Stub.asInterface(service);
                try {
                    iUserTracker.startTracking(iUserTrackerCb);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The proxy is cleared before stopTracking runs, so unBindUserTrackerService skips
                // the remote stopTracking call on a lost service and only unbinds.
                iUserTracker = null;
                stopTracking();
            }
        };
        try {
            // BIND_AUTO_CREATE starts the service if it is not running; an exception from the bind
            // is printed, and startTracking still marks tracking active.
            Passport.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unBindUserTrackerService() {
        // Null when the connection never came up or was lost, in which case only the unbind step
        // runs.
        if (iUserTracker != null) {
            try {
                iUserTracker.stopTracking(iUserTrackerCb);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (mServiceConnection != null) {
            Passport.getApplicationContext().unbindService(mServiceConnection);
        }
    }


    private class UserChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are read only for the user-changed action, and an absent extra arrives as
            // null.
            if (UserManager.ACTION_CURRENT_USER_CHANGED.equals(intent.getAction())) {
                UserInfo newUser = intent.getParcelableExtra(UserManager.EXTRA_NEW_USER);
                UserInfo lastUser = intent.getParcelableExtra(UserManager.EXTRA_LAST_USER);
                onCurrentUserChanged(newUser, lastUser);
            }
        }
    }

}
