/*
 * Reports whether the shared PermissionsManager sees READ_PHONE_STATE granted for the context; a
 * null context gives false.
 */
package com.cyrinor.sdk.util.permission;

import android.Manifest;
import android.content.Context;

public class MPerMissionTool {

    /**
     * 检查电话权限
     */
    public static boolean hasPhonePermision(Context context) {
        return PermissionsManager.getInstance()
                .hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }
}
