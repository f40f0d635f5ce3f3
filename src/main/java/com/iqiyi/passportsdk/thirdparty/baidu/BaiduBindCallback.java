/*
 * Two outcomes: the bound bduid and bduss, or an error code.
 */
package com.iqiyi.passportsdk.thirdparty.baidu;

/**
 * Result of binding a Baidu account; errorCode is one of FailureState's codes.
 */
public interface BaiduBindCallback {
    void onSuccess(String bduid, String bduss);

    void onFailure(int errorCode);
}
