/*
 * Receives the list of Region entries for area codes, or a failure.
 */
package com.iqiyi.passportsdk.register;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

public interface AreaCodeCallback {
    void onSuccess(List<Region> list);

    void onFailed();
}
