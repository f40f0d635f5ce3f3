/*
 * Receives user info packed in a Bundle, or a bare failure.
 */
package com.iqiyi.passportsdk.interflow.callback;

import android.os.Bundle;

public interface GetIqiyiUserInfoCallback {
    void onGetIqiyiUserInfo(Bundle bundle);
    void onFail();
}
