package com.alibaba.android.mnnkit.intf;

/**
 * Stand-in for InstanceCreatedListener of MNN Kit, which no registry serves: told when a
 * detector has been created, or why not.
 */
public interface InstanceCreatedListener<T> {
    void onSucceeded(T instance);

    void onFailed(int errorCode, Error error);
}
