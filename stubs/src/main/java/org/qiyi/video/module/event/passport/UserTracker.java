/*
 * Stand-in for the host's module-side user tracker: it takes an SDK tracker from the factory that
 * the passport module registered and hands each user change to onCurrentUserChanged.
 */
package org.qiyi.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

public abstract class UserTracker {
    private final UserTrackerFactory.ISdkUserTracker sdkUserTracker;

    public UserTracker() {
        sdkUserTracker = UserTrackerFactory.get().createSdkUserTracker();
        sdkUserTracker.setModuleUserTracker(new UserTrackerFactory.IModuleUserTracker() {
            @Override
            public void onCurrentUserChanged_public(UserInfo newUser, UserInfo lastUser) {
                onCurrentUserChanged(newUser, lastUser);
            }
        });
    }

    protected abstract void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser);

    public void stopTracking() {
        sdkUserTracker.stopTracking();
    }
}
