/*
 * Method annotation, readable at runtime, that picks a base-parameter set by int, as in
 * HttpRequest.BaseParam.NETSECURITY (1).
 */
package com.iqiyi.passportsdk.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * BaseParam.java
 * base param annotation
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BaseParam {

    int value();

}
