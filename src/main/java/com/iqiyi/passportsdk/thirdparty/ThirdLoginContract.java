/*
 * Groups two empty interfaces, View and Presenter, under one contract type.
 */
package com.iqiyi.passportsdk.thirdparty;

/**
 * Third-party login contract, handed to the host's SDK logins through IClient.ISdkLogin.
 */
public interface ThirdLoginContract {

    interface View {
    }

    interface Presenter {
    }
}
