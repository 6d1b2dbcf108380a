/*
 * Two fixed request codes that keep permission requests apart.
 */
package com.cyrinor.sdk.util.permission;

public class PermissionConstant {
    public static final int GAMEDATA_REQUEST_CODE = 200;

    public static final int LY_SDK_REQUST_CODE =201;
}
