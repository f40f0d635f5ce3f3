/*
 * Stand-in for the host's module framework callback: the result of a module command.
 */
package org.qiyi.video.module.icommunication;

public interface Callback<V> {
    void onSuccess(V result);

    void onFail(Object error);
}
