/*
 * SDK initialization success or failure; it is not a BaseListener, so ListenerManager cannot hold
 * it.
 */
package com.cyrinor.sdk.listener;

public interface SDKInitListener {
    public void onSuccess();
    public void onFail();
}
