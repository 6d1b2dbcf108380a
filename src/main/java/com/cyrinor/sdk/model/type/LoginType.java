/*
 * Account kinds a login can use: guest, Google or Facebook.
 */
package com.cyrinor.sdk.model.type;

public enum LoginType {
    GUEST, GOOGLE, FACEBOOK;
}
