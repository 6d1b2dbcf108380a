/*
 * Pairs a result listener with the request code it answers. PermissionsManager keeps one of these
 * for each pending request and finds it again by code when the result arrives.
 */
package com.cyrinor.sdk.util.permission;

public class PermissionRequest {
    public PermissionReslutListener reslutListener;
    /**
     * The -1 default is always replaced, since the only constructor sets the code.
     */
    public int requstCode = -1;

    public PermissionRequest(PermissionReslutListener reslutListener, int requstCode) {
        this.reslutListener = reslutListener;
        this.requstCode = requstCode;
    }

    public PermissionReslutListener getReslutListener() {
        return reslutListener;
    }

    public void setReslutListener(PermissionReslutListener reslutListener) {
        this.reslutListener = reslutListener;
    }

    public int getRequstCode() {
        return requstCode;
    }

    public void setRequstCode(int requstCode) {
        this.requstCode = requstCode;
    }
}
