package com.cyrinor.sdk.util.permission;

/**
 * Subclasses may override either onFinish overload.
 */
public abstract class PermissionReslutListener {
    /**
     * 权限申请完成
     * @param permissions 权限列表
     * @param grantResults 权限状态和PackageManager.PERMISSION_GRANTED PackageManager.PERMISSION_DENIED
     */
    public  void onFinish(String[] permissions, int[] grantResults){
        // By default the detailed result is dropped, and the no-argument hook runs.
        onFinish();
    }

    public void onFinish(){}

}
