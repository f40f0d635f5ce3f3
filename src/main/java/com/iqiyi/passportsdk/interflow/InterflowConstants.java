/*
 * Shared names for the cross-app account link: the target package, the service action, the
 * component class names, and the Bundle keys (KEY_*), Intent extras (EXTRA_*) and user-info keys
 * (KEY_INFO_*) that both apps must agree on.
 */
package com.iqiyi.passportsdk.interflow;

public interface InterflowConstants {
    /**
     * Built when the interface is first used, by turning each '|' into '.'; a method call makes it
     * not a compile-time constant, so callers read it from here rather than holding a copy.
     */
    String QIYI_PACKAGE_NAME = "com|qiyi|video".replace('|', '.'); //爱奇艺包名

    String ACTION_INTERFLOW_SERVICE = "iqiyi.intent.action.passport.InterflowService";
    String CLASSNAME_INTERFLOW_SERVICE = "com.iqiyi.passportsdk.interflow.core.InterflowService";
    String CLASSNAME_INTERFLOW_ACTIVITY = "org.qiyi.android.video.ui.account.interflow.InterflowActivity";
    String CLASSNAME_QIYILOGIN_ACTIVITY = "org.qiyi.android.video.ui.account.PhoneAccountActivity";

    String KEY_INTERFLOW_VERSION = "KEY_INTERFLOW_VERSION";
    String KEY_INTERFLOW_OBJ = "KEY_INTERFLOW_OBJ";
    String KEY_INTERFLOW_REQUEST_ID = "KEY_INTERFLOW_REQUEST_ID";

    String EXTRA_INTERFLOW_VERSION = "EXTRA_INTERFLOW_VERSION";
    String EXTRA_INTERFLOW_PACKAGE = "EXTRA_INTERFLOW_PACKAGE";
    String EXTRA_INTERFLOW_REQUEST_ID = "EXTRA_INTERFLOW_REQUEST_ID";
    String EXTRA_INTERFLOW_OBJ = "EXTRA_INTERFLOW_OBJ";

    String KEY_INFO_ISLOGIN = "KEY_INFO_ISLOGIN";
    String KEY_INFO_UNAME = "KEY_INFO_UNAME";
    String KEY_INFO_UICON = "KEY_INFO_UICON";
}
