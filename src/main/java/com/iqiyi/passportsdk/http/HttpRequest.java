/*
 * Describes one HTTP call as a fluent builder. create() fixes the response class, and chained
 * setters fill in the URL, method, headers, form pairs, parser, retry count and timeout. request()
 * stores the callback and then passes the whole object to the proxy from Passport.getHttpProxy(),
 * which reads everything back through the getters. Setters must therefore be called before
 * request(). Numeric settings left unset stay 0.
 */
package com.iqiyi.passportsdk.http;

import com.iqiyi.passportsdk.Passport;

import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * HttpRequest.java
 * Http请求封装类
 * 请求参数
 * 回调解析
 * 回调接口
 */
public class HttpRequest<T> {

    // http method constant
    public static class Method {
        /**
         * Zero is also the int default, so a request whose method() is never called carries GET.
         */
        public static final int GET = 0;
        public static final int POST = 1;
    }

    public static class BaseParam {
        public static final int PASSPORT = 0;
        public static final int NETSECURITY = 1;
    }


    private String url;

    private int method;

    private IParser parser;

    private ICallback callback;

    private Hashtable<String, String> headers;

    private List<? extends NameValuePair> nameValuePairs;

    /**
     * Set only by create(); holds the class the response should become, since T itself is erased
     * at runtime.
     */
    private Class<T> genericType;

    /**
     * maxRetry and timeout stay 0 unless maxRetry() or timeout() is called.
     */
    private int maxRetry;

    private int timeout;

    /**
     * Can only be switched on; no method sets it back to false.
     */
    private boolean disableAddOtherParams;

    /**
     * Private so that instances come only from create(), which always assigns genericType.
     */
    private HttpRequest() {

    }

    public static <T> HttpRequest<T> create(Class<T> clazz) {
        HttpRequest<T> request = new HttpRequest<>();
        request.genericType = clazz;
        return request;
    }

    /**
     * set request url
     *
     * @param url
     * @return
     */
    public HttpRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    /**
     * set request method
     *
     * @param method
     * @return
     */
    public HttpRequest<T> method(int method) {
        this.method = method;
        return this;
    }

    /**
     * set request headers
     *
     * @param headers
     * @return
     */
    public HttpRequest<T> headers(Hashtable<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * set request http params
     *
     * @param params
     * @return
     */
    public HttpRequest<T> params(List<? extends NameValuePair> params) {
        this.nameValuePairs = params;
        return this;
    }

    /**
     * set response parser
     *
     * @param parser
     * @return
     */
    public HttpRequest<T> parser(IParser parser) {
        this.parser = parser;
        return this;
    }

    public HttpRequest<T> maxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public HttpRequest<T> timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpRequest<T> disableAddOtherParams() {
        this.disableAddOtherParams = true;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public List<? extends NameValuePair> getNameValuePairs() {
        return nameValuePairs;
    }

    public Hashtable<String, String> getHeaders() {
        return headers;
    }

    /**
     * Lazily creates and caches an identity parser that returns the JSONObject as is, so this
     * getter never returns null and later calls reuse the same default.
     */
    public IParser getParser() {
        if (parser == null) {
            parser = new IParser<JSONObject>() {

                @Override
                public JSONObject parse(JSONObject jsonObject) {
                    return jsonObject;
                }
            };
        }
        return parser;
    }

    public ICallback getCallback() {
        return callback;
    }

    public Class<T> getGenericType() {
        return genericType;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isDisableAddOtherParams() {
        return disableAddOtherParams;
    }

    /**
     * request http data
     *
     * @param callback
     */
    public void request(final ICallback<T> callback) {
        // The callback is stored before the hand-off because the proxy receives only this object
        // and reads it through getCallback(); calling request() again replaces it.
        this.callback = callback;
        Passport.getHttpProxy().request(this);
    }

    @Override
    public String toString() {
        // Keys are shortened to u, h and p, and method, parser, retry and timeout are left out.
        return "HttpRequest{" +
                "u='" + url + '\'' +
                ", h=" + headers +
                ", p=" + nameValuePairs +
                '}';
    }

}
