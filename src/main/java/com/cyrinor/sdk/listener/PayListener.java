/*
 * Payment success with result parameters, or failure; it is not a BaseListener, so ListenerManager
 * cannot hold it.
 */
package com.cyrinor.sdk.listener;

import java.util.Map;

public interface PayListener {
    public void  onSucess(Map<String, Object> resultParam);
    public void onFial();
}
