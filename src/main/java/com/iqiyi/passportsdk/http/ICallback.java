/*
 * Result sink for request(): a typed value on success, an untyped error object on failure.
 */
package com.iqiyi.passportsdk.http;

/**
 * ICallback.java
 * 解析返回的是request指定的对象
 */
public interface ICallback<T> {

    void onSuccess(T response);

    void onFailed(Object errorObject);
}
