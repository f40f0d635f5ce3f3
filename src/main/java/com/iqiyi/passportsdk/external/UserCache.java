/*
 * A two-method contract: load returns the stored user and save replaces it.
 */
package com.iqiyi.passportsdk.external;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Host-supplied store of the current user: loaded once at init, saved on every change.
 */
public interface UserCache {
    UserInfo load();

    void save(UserInfo user);
}
