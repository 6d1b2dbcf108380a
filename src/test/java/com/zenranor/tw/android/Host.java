package com.zenranor.tw.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the system's and Unity's part for the tests: starts the launcher activity, answers the
 * SDK's permission request and reads what Unity was sent.
 */
public class Host {

    /** Builds the launcher activity; the SDK asks for its permissions, which are left open. */
    public static UnityPlayerActivity create() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Grants what the activity asked for, as the system would, and hands the answer back. */
    public static ShadowActivity.PermissionsRequest grant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request;
    }

    /** The messages Unity got, as "object.method(message)". */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
