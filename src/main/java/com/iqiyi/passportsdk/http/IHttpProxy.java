package com.iqiyi.passportsdk.http;

/**
 * IHttpProxy.java
 */
public interface IHttpProxy {

    <T> void request(HttpRequest request);
}
