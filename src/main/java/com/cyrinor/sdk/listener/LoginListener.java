/*
 * Login result and logout callbacks; it extends BaseListener, so ListenerManager can register it.
 */
package com.cyrinor.sdk.listener;

import com.cyrinor.sdk.model.UserBaseInfo;

public interface LoginListener extends  BaseListener{
    void  onSuccess(UserBaseInfo baseInfo);
    void  onFail();
    void  logout();
}
