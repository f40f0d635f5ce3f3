/*
 * Receives whether a login exists and its name, or failure.
 */
package com.iqiyi.passportsdk.interflow.callback;

public interface GetIqiyiLoginInfoCallback {
    void onGetIqiyiLoginInfo(boolean isIqiyiLogin, String iqiyiLoginName);
    void onFail();
}
