/*
 * Holds the process-wide current UserInfo in a lazily created singleton, persists it through a
 * pluggable UserCache and announces meaningful changes. loadCurrentUser is expected to run first,
 * because the public setter dereferences both the previous user and the cache that this call
 * installs. Later calls to the public setCurrentUser compare the incoming login response with the
 * stored one and swap the reference under a write lock. They then save it, and if a compared field
 * differs they send a local broadcast carrying both the new and previous user. When both users are
 * logged in, LoginManager is told as well.
 */
package com.iqiyi.passportsdk.internal;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.external.UserCache;
import com.iqiyi.passportsdk.external.empty.EmptyImplUserCache;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 管理当前登录的User信息
 */
public final class UserManager {


    /**
     * Action of the local broadcast sent when a compared field changes; receivers read the two
     * users from EXTRA_NEW_USER and EXTRA_LAST_USER.
     */
    public static final String ACTION_CURRENT_USER_CHANGED = "com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED";
    public static final String EXTRA_NEW_USER = "com.iqiyi.passportsdk.EXTRA_NEW_USER";
    public static final String EXTRA_LAST_USER = "com.iqiyi.passportsdk.EXTRA_LAST_USER";


    public static final String SHARED_PREFERENCES_NAME = "com.iqiyi.passportsdk.SharedPreferences";

    @Deprecated
    public final static String DEPRECATED_SHAREPREFERENCE = "default_sharePreference";

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile UserManager instance;
    /**
     * Captured when the singleton is built, so Passport's application context must already be
     * available at the first getInstance call.
     */
    private final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(Passport.getApplicationContext());
    /**
     * Guards only the assignment of currentUser; see readLock().
     */
    private final ReentrantReadWriteLock userLock = new ReentrantReadWriteLock();

    private UserInfo currentUser;
    /**
     * Set by loadCurrentUser; never null after that call, because a null argument is replaced with
     * EmptyImplUserCache.
     */
    private UserCache userCache;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }


    public UserInfo getCurrentUser() {
        // Lazily creates a blank UserInfo without taking the lock, so callers get a non-null user
        // even before loadCurrentUser.
        if (currentUser == null) {
            currentUser = new UserInfo();
        }
        return currentUser;
    }


    public UserInfo loadCurrentUser(UserCache userCache) {
        if (userCache == null) {
            userCache = new EmptyImplUserCache();
        }
        this.userCache = userCache;
        UserInfo user = userCache.load();
        // false: the value just came from the cache, so writing it back is skipped, and the
        // initial load sends no broadcast.
        setCurrentUser(user, false);
        return user;
    }


    public void setCurrentUser(UserInfo user) {
        if (user == null) {
            user = new UserInfo();
        }
        // Captured before the swap so the broadcast can carry the previous user.
        UserInfo lastUser = currentUser;
        // True only when the old and new users are both logged in, i.e. updated data for a
        // signed-in account rather than a login or logout.
        boolean userChangeWhenLogin = ((lastUser.getUserStatus() == UserInfo.USER_STATUS.LOGIN) && (user.getUserStatus() == UserInfo.USER_STATUS.LOGIN));

        // Must be computed before the private setCurrentUser below, because isCoreFieldChanged
        // compares against currentUser, which the swap replaces.
        boolean coreFieldChanged = isCoreFieldChanged(user);
        setCurrentUser(user, true);
        if (coreFieldChanged) {
            sendCurrentUserChangedBroadcast(currentUser, lastUser);
            if (userChangeWhenLogin) {
                LoginManager.getInstance().onLoginUserInfoChanged();
            }
        }
    }

    /**
     * Returns true as soon as any clause holds: either login response null (including both null),
     * a differing cookie_qencry, uname, icon, phone or bind_type, a different ugcLiveRecord,
     * either vip null (including both), or a differing vip status, v_type, type, deadline or
     * surplus. Each string test treats null and empty as equal, e.g. null vs "" is unchanged while
     * "a" vs "b" is changed. The null clauses short-circuit before later clauses dereference those
     * objects.
     */
    private boolean isCoreFieldChanged(UserInfo user) {
        return (user.getLoginResponse() == null && currentUser.getLoginResponse() == null)
                || (user.getLoginResponse() == null && currentUser.getLoginResponse() != null)
                || (currentUser.getLoginResponse() == null && user.getLoginResponse() != null)
                || (TextUtils.isEmpty(user.getLoginResponse().cookie_qencry) ? !TextUtils.isEmpty(currentUser.getLoginResponse().cookie_qencry)
                : !user.getLoginResponse().cookie_qencry.equals(currentUser.getLoginResponse().cookie_qencry))
                || (TextUtils.isEmpty(user.getLoginResponse().uname) ? !TextUtils.isEmpty(currentUser.getLoginResponse().uname)
                : !user.getLoginResponse().uname.equals(currentUser.getLoginResponse().uname))
                || (TextUtils.isEmpty(user.getLoginResponse().icon) ? !TextUtils.isEmpty(currentUser.getLoginResponse().icon)
                : !user.getLoginResponse().icon.equals(currentUser.getLoginResponse().icon))
                //发送手机号码变化消息
                || (TextUtils.isEmpty(user.getLoginResponse().phone) ? !TextUtils.isEmpty(currentUser.getLoginResponse().phone)
                : !user.getLoginResponse().phone.equals(currentUser.getLoginResponse().phone))
                //发送绑定信息变化
                || (TextUtils.isEmpty(user.getLoginResponse().bind_type) ? !TextUtils.isEmpty(currentUser.getLoginResponse().bind_type)
                : !user.getLoginResponse().bind_type.equals(currentUser.getLoginResponse().bind_type))
                || (user.getLoginResponse().ugcLiveRecord != (currentUser.getLoginResponse().ugcLiveRecord))
                || (user.getLoginResponse().vip == null && currentUser.getLoginResponse().vip != null)
                || (currentUser.getLoginResponse().vip == null && user.getLoginResponse().vip != null)
                || (currentUser.getLoginResponse().vip == null && user.getLoginResponse().vip == null)
                || (TextUtils.isEmpty(user.getLoginResponse().vip.status) ? !TextUtils.isEmpty(currentUser.getLoginResponse().vip.status)
                : !user.getLoginResponse().vip.status.equals(currentUser.getLoginResponse().vip.status))
                || (TextUtils.isEmpty(user.getLoginResponse().vip.v_type) ? !TextUtils.isEmpty(currentUser.getLoginResponse().vip.v_type)
                : !user.getLoginResponse().vip.v_type.equals(currentUser.getLoginResponse().vip.v_type))
                || (TextUtils.isEmpty(user.getLoginResponse().vip.type) ? !TextUtils.isEmpty(currentUser.getLoginResponse().vip.type)
                : !user.getLoginResponse().vip.type.equals(currentUser.getLoginResponse().vip.type))
                || (TextUtils.isEmpty(user.getLoginResponse().vip.deadline) ? !TextUtils.isEmpty(currentUser.getLoginResponse().vip.deadline)
                : !user.getLoginResponse().vip.deadline.equals(currentUser.getLoginResponse().vip.deadline))
                || (TextUtils.isEmpty(user.getLoginResponse().vip.surplus) ? !TextUtils.isEmpty(currentUser.getLoginResponse().vip.surplus)
                : !user.getLoginResponse().vip.surplus.equals(currentUser.getLoginResponse().vip.surplus));
    }

    /**
     * @param user         当前用户
     * @param writeToCache 是否写入缓存
     */
    private void setCurrentUser(UserInfo user, boolean writeToCache) {
        // Only the reference swap is under the write lock; the cache save below runs outside it.
        userLock.writeLock().lock();
        try {
            currentUser = user;
        } finally {
            userLock.writeLock().unlock();
        }

        if (writeToCache) {
            // Relies on loadCurrentUser having installed userCache.
            userCache.save(currentUser);
        }
    }

    /**
     * 获取当前User值的读锁
     */
    public ReentrantReadWriteLock.ReadLock readLock() {
        // Callers lock this around their reads to keep the current user from being replaced
        // meanwhile; getCurrentUser itself does not take it.
        return userLock.readLock();
    }


    private void sendCurrentUserChangedBroadcast(UserInfo currentUser, UserInfo lastUser) {
        Intent intent = new Intent(ACTION_CURRENT_USER_CHANGED);
        intent.putExtra(EXTRA_NEW_USER, currentUser);
        intent.putExtra(EXTRA_LAST_USER, lastUser);
        // A LocalBroadcastManager broadcast reaches only receivers in this process.
        localBroadcastManager.sendBroadcast(intent);
    }
}
