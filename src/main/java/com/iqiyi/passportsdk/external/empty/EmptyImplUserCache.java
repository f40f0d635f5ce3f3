/*
 * Stores nothing: load always returns a fresh empty UserInfo and save discards its argument.
 */
package com.iqiyi.passportsdk.external.empty;

import com.iqiyi.passportsdk.external.UserCache;
import com.iqiyi.passportsdk.model.UserInfo;

public class EmptyImplUserCache implements UserCache {
    @Override
    public UserInfo load() {
        return new UserInfo();
    }

    @Override
    public void save(UserInfo user) {

    }
}
