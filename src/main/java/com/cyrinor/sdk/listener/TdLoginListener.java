/*
 * Third-party login outcome; GoogleManager passes a map holding the ID token to onSuccess.
 */
package com.cyrinor.sdk.listener;

import java.util.Map;

public interface TdLoginListener {
    void onSuccess(Map<String, Object> mParam);
    void onFail(String errorStr);
    void  onCancel();
}
