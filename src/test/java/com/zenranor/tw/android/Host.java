package com.zenranor.tw.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.cyrinor.sdk.activity.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.cyrinor.server.SdkServer;
import com.sdk.common.SDKManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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

    /** Runs the main looper for a moment of real time, so that answers on their way come in. */
    public static void settle() {
        long until = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > until);
    }

    /** Installs the Play Store and Play Services, signed as Google signs them, so that they are available. */
    public static void playServices() {
        try {
            Field certificates = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
            certificates.setAccessible(true);
            Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
            bytes.setAccessible(true);
            Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]));
            for (String name : new String[] {"com.android.vending", "com.google.android.gms"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.versionCode = 12451000;
                info.signatures = new Signature[] {google};
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                info.applicationInfo.enabled = true;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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

    /** Hands a sign-in or purchase result to the activity that started it for the request code. */
    public static void answer(Activity activity, int requestCode, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    /** The result of Google sign-in for an account with this id token, as Play Services gives it. */
    public static Intent google(String idToken) {
        try {
            JSONObject account = new JSONObject().put("tokenId", idToken).put("obfuscatedIdentifier", "id-" + idToken)
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600)).put("grantedScopes", new JSONArray());
            return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The result of a cancelled Google sign-in. */
    public static Intent googleCancelled() {
        return new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
    }

    /** Unity's Login, then the guest button on the screen it opens, up to Unity's OnLoginSuccess. */
    public static MainActivity guest(Activity unity) {
        MainActivity screen = loginScreen(unity);
        view(screen, "xyo_fm_login_guest_rl").performClick();
        await(() -> !received("SDK_Object.OnLoginSuccess").isEmpty());
        return screen;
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
