/*
 * Stand-in for the host's module framework base class: the read and command entry points that a
 * module answers.
 */
package org.qiyi.video.module.icommunication;

public abstract class BaseCommunication<T> {
    public abstract <V> V getDataFromModule(T bean);

    public abstract void sendDataToModule(T bean);

    public abstract <V> void sendDataToModule(T bean, Callback<V> callback);
}
