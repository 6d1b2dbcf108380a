/*
 * Reports the outcome of account binding; it is not a BaseListener, so ListenerManager cannot hold
 * it.
 */
package com.cyrinor.sdk.listener;

import com.cyrinor.sdk.model.UserBaseInfo;

public interface BindAccountListener {
    void onSuccess(UserBaseInfo baseInfo);

    void onFail();
}
