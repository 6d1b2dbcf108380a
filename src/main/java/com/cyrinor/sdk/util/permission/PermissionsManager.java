/*
 * Requests Android runtime permissions and delivers the outcome to a PermissionReslutListener.
 * When the CyriNorSDK params ask for it, requestPermissions first swaps the caller's list for
 * every permission the manifest declares. If everything is already granted, or the device predates
 * runtime permissions, the listener is called at once; otherwise the listener is stored under its
 * request code and the system request starts. The activity's permission result must be passed to
 * onRequestPermissionsResult, which removes the stored entry and calls its listener.
 */
package com.cyrinor.sdk.util.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.cyrinor.sdk.CyriNorSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PermissionsManager {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    public static PermissionsManager mananger;
    private String Tag = getClass().getSimpleName();
    /**
     * Kept in step with requestCodes: a code is in the set exactly when one PermissionRequest with
     * that code is in this list.
     */
    private ArrayList<PermissionRequest> requests = new ArrayList<PermissionRequest>();
    private HashSet<Integer> requestCodes = new HashSet<>();

    public static PermissionsManager getInstance() {
        if (mananger == null) {
            mananger = new PermissionsManager();
        }
        return mananger;
    }

    public void requestPermissions(@Nullable Activity context, @NonNull String permissions[], @Nullable PermissionReslutListener reslut, int requestCode) {
        // With the flag on, the permissions argument is ignored and every permission in the
        // manifest is requested instead.
        if (CyriNorSDK.getInstance().getSdkParams().isPermissionRequest()){
            permissions=getManifestPermissions(context);
        }
        requestPermissionsIfNecessaryForResult(context, permissions, reslut, requestCode);
    }

    private  synchronized void requestPermissionsIfNecessaryForResult(@Nullable Activity context, @NonNull String permissions[], @Nullable PermissionReslutListener reslut, int requestCode) {
        // Before API 23, permissions are granted at install time, so the listener gets the current
        // status without any system dialog.
        // A null listener still gets the request made, and hears nothing.
        if (reslut == null) {
            reslut = new PermissionReslutListener() {};
        }
        if (Build.VERSION.SDK_INT < 23) {
            reslut.onFinish(permissions, getPermissionStatus(permissions, context));
        } else {
            if (hadAllPermissions(permissions, context)) {
                // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so
                // every entry reports granted.
                reslut.onFinish(permissions, new int[permissions.length]);
            } else {
                // If the code is already pending, no system dialog is shown and this listener is
                // never called.
                if (addRequestListerner(reslut, requestCode)) {
                    ActivityCompat.requestPermissions(context, permissions, requestCode);
                }
            }
        }
    }

    private boolean addRequestListerner(PermissionReslutListener reslut, int requestCode) {
        // HashSet.add returns false when the code is already present, e.g. a second request with
        // 200 while the first 200 is still pending.
        if (requestCodes.add(requestCode)) {
            requests.add(new PermissionRequest(reslut, requestCode));
            return true;
        } else {
            Log.e(Tag, "有相同的requestCode任务正在进行");
            return false;
        }
    }

    /**
     * The loop bound uses requestCodes.size(), which equals requests.size() while the two stay in
     * step. Codes are unique, so at most one entry matches. It is removed from both collections
     * before its listener runs, so the listener may start a new request with the same code.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < requestCodes.size(); i++) {
            PermissionRequest request = requests.get(i);
            if (request.getRequstCode() == requestCode) {
                requestCodes.remove(requestCode);
                requests.remove(i);
                request.getReslutListener().onFinish(permissions, grantResults);
            }
        }
    }

    /**
     * Returns each raw checkSelfPermission value, GRANTED or DENIED, in the same order as the
     * input.
     */
    private int[] getPermissionStatus(String[] permissions, Context context) {
        int[] status = new int[permissions.length];
        for (int i1 = 0; i1 < permissions.length; i1++) {
            status[i1] = ContextCompat.checkSelfPermission(context, permissions[i1]);
        }
        return status;
    }

    /**
     * Stops at the first missing permission; an empty array returns true.
     */
    private boolean hadAllPermissions(String[] permissions, Context context) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null context counts as not granted rather than failing.
     */
    public synchronized boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean requestPermissioning(int requestCode) {
        return requestCodes.contains(requestCode);
    }

    @NonNull
    @TargetApi(23)
    private synchronized String[] getManifestPermissions(@NonNull Activity activity) {
        List<String> permissions = new ArrayList<String>(1);
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            String[] declaredPermissions = packageInfo.requestedPermissions;
            if (declaredPermissions != null) {
                for (String p : declaredPermissions) {
                    permissions.add(p);
                }
            }
        }
        return permissions.toArray(new String[permissions.size()]);
    }
}
