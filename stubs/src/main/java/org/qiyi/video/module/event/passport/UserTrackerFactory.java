/*
 * Stand-in for the host's module framework factory of user trackers: the passport module
 * registers how its SDK tracker is made, and the module-side UserTracker asks for one.
 */
package org.qiyi.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

public class UserTrackerFactory {
    private static final UserTrackerFactory INSTANCE = new UserTrackerFactory();

    private ISdkUserTrackerFactory sdkUserTrackerFactory;

    public static UserTrackerFactory get() {
        return INSTANCE;
    }

    public void setSdkUserTrackerFactory(ISdkUserTrackerFactory sdkUserTrackerFactory) {
        this.sdkUserTrackerFactory = sdkUserTrackerFactory;
    }

    ISdkUserTracker createSdkUserTracker() {
        return sdkUserTrackerFactory.create();
    }

    public interface ISdkUserTrackerFactory {
        ISdkUserTracker create();
    }

    public interface ISdkUserTracker {
        void setModuleUserTracker(IModuleUserTracker moduleUserTracker);

        void stopTracking();

        boolean isTracking();
    }

    public interface IModuleUserTracker {
        void onCurrentUserChanged_public(UserInfo newUser, UserInfo lastUser);
    }
}
