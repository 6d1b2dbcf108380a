package com.zenranor.tw.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.cyrinor.sdk.activity.MainActivity;
import com.cyrinor.server.SdkServer;
import com.sdk.common.SDKManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's and Unity's part for the tests: starts the launcher activity, answers the
 * SDK's permission request and reads what Unity was sent.
 */
public class Host {
    /** The SDK server stand-in, up before the SDK first reads its host. */
    public static final SdkServer SERVER = startServer();

    private static SdkServer startServer() {
        try {
            SdkServer server = new SdkServer("YOUR_LOGIN_SECRET");
            System.setProperty("cyrinor.http.host", server.host());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, as the app's answers come through it. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The phone's device id, which the guest login reads with the phone permission. */
    public static void phoneId(String imei) {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId(imei);
    }

    /** Starts the launcher activity and grants what the SDK asks for. */
    public static UnityPlayerActivity start() {
        UnityPlayerActivity activity = create();
        grant(activity);
        return activity;
    }

    /** Unity's Login, then the login screen it opens. */
    public static MainActivity loginScreen(Activity unity) {
        SDKManager.getInstance().Login("");
        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    public static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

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
        shadowOf(activity).clearNextStartedActivities();
        return request;
    }

    /** The messages that Unity's object.method got, in order. */
    public static List<String> received(String method) {
        List<String> messages = new ArrayList<>();
        for (String message : unity()) {
            if (message.startsWith(method + "(")) {
                messages.add(message.substring(method.length() + 1, message.length() - 1));
            }
        }
        return messages;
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
