/*
 * Turns an annotated Java interface into a request builder: create returns a dynamic proxy, and
 * each call on it is routed to createDefaultHttpRequest. That method reads the called method's
 * Method, Url and BaseParam annotations plus its Param-annotated arguments. GET arguments are
 * URL-encoded into the query string, POST arguments go into a sorted map, and either way
 * CommonParams adds the shared parameters. The result is an HttpRequest expecting a JSONObject, so
 * interface methods must declare a return type that accepts HttpRequest.
 */
package com.iqiyi.passportsdk.http;

import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.http.annotation.BaseParam;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ApiProxyFactory {

    /**
     * api must be an interface, since Proxy.newProxyInstance only accepts interfaces; the proxy
     * uses that interface's class loader.
     */
    public static Object create(final Class api) {
        return Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        return createDefaultHttpRequest(method, args);
                    }
                });
    }

    private static Object createDefaultHttpRequest(Method method, Object[] args) {
        boolean findParam = false;
        // Defaults when annotations are absent: POST with PASSPORT base params, and url stays null
        // without a Url annotation.
        int httpMethod = HttpRequest.Method.POST;
        int baseParam = HttpRequest.BaseParam.PASSPORT;
        String url = null;
        StringBuilder sb = null;
        TreeMap<String, String> treeMap = null;
        Annotation[] annotations = method.getAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation instanceof com.iqiyi.passportsdk.http.annotation.Method) {
                com.iqiyi.passportsdk.http.annotation.Method m = (com.iqiyi.passportsdk.http.annotation.Method) annotation;
                httpMethod = m.value();
            } else if (annotation instanceof Url) {
                Url u = (Url) annotation;
                url = u.value();
            } else if (annotation instanceof BaseParam) {
                BaseParam b = (BaseParam) annotation;
                baseParam = b.value();
            }
        }
        // Index i matches args[i]; for a method with no parameters Proxy passes null args, but
        // this array is then empty so args is never read.
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0, count = parameterAnnotations.length; i < count; i++) {
            Annotation[] ann = parameterAnnotations[i];
            for (Annotation annotation : ann) {
                if (annotation instanceof Param) {
                    findParam = true;
                    Param param = (Param) annotation;
                    String paramStr = "";
                    // A null argument becomes an empty string, so a GET gets "key=" and a POST map
                    // maps the key to "".
                    if (args[i] != null) {
                        paramStr = args[i].toString();
                    }
                    if (httpMethod == HttpRequest.Method.GET) {
                        if (sb == null) {
                            sb = new StringBuilder();
                        }
                        sb.append(param.value()).append("=").append(PsdkUtils.encoding(paramStr)).append("&");
                    } else {
                        if (treeMap == null) {
                            treeMap = new TreeMap<>();
                        }
                        // The TreeMap keeps keys sorted, and a later Param with the same name
                        // replaces the earlier value.
                        treeMap.put(param.value(), paramStr);
                    }
                }
            }
        }
        HttpRequest request = HttpRequest.create(JSONObject.class).method(httpMethod).disableAddOtherParams();
        // With no Param arguments only the common parameters are sent, through a fresh empty map
        // for POST.
        if (!findParam) {
            if (httpMethod == HttpRequest.Method.GET) {
                return request.url(CommonParams.appendForGet(url));
            } else {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                CommonParams.appendForPost(new TreeMap<String, String>(), nameValuePairs);
                return request.url(url).params(nameValuePairs);
            }
        } else {
            if (httpMethod == HttpRequest.Method.GET) {
                // sb is non-null here because this is GET and a Param was found. Every pair ended
                // with "&", so the last character is cut: "a=1&b=2&" becomes "a=1&b=2" before it
                // joins the url.
                String paramString = sb.toString();
                if (!TextUtils.isEmpty(paramString)) {
                    url = PsdkUtils.appendUrlParam(url, paramString.substring(0, paramString.length() - 1));
                }
                return request.url(CommonParams.appendForGet(url));
            } else {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // Network security params enter the map before the common ones, so a common key
                // with the same name overwrites them.
                if (baseParam == HttpRequest.BaseParam.NETSECURITY) {
                    Map<String, String> nsp = Passport.getter().getNetworkSecurityParams();
                    CommonParams.appendPostParams(treeMap, nsp);
                }
                // appendForPost writes the common keys into treeMap with put, so a Param named
                // like agenttype or lang is replaced by the common value.
                CommonParams.appendForPost(treeMap, nameValuePairs);
                return request.url(url).params(nameValuePairs);
            }
        }
    }
}
