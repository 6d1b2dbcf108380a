/*
 * Stages of SDK initialization: not started, in progress, succeeded or failed.
 */
package com.cyrinor.sdk.model.type;

public enum InitType {
    UNINITIALIZED, INITING, SUCCESS, FAIL;
}
