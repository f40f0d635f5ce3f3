/*
 * Converts a response JSONObject into T; HttpRequest substitutes an identity parser when none is
 * set.
 */
package com.iqiyi.passportsdk.http;

import org.json.JSONObject;

/**
 * IParser.java
 */
public interface IParser<T> {

    T parse(JSONObject jsonObject);

}
