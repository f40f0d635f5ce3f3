/*
 * Method annotation, readable at runtime, holding the HTTP verb as an int: HttpRequest.Method.GET
 * (0) or POST (1).
 */
package com.iqiyi.passportsdk.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method.java
 * http method annotation
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Method {

    int value();

}
