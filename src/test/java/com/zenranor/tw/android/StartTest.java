/*
 * Checks SDK init under Robolectric. Creating the launcher makes it Unity's current activity. Init
 * reports through the SDKInitListener only after the permission request is answered: success with
 * the params as set, failure when one is cleared. It also checks that PermissionsManager accepts a
 * null listener.
 */
package com.zenranor.tw.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.cyrinor.sdk.CyriNorSDK;
import com.cyrinor.sdk.listener.SDKInitListener;
import com.cyrinor.sdk.util.permission.PermissionsManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 1: start and init. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Collects the init callbacks in the order they arrive, so a test can check that exactly one
     * came.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Must run before Host.grant, because init answers only once the permission request is
     * answered.
     */
    private void listen() {
        CyriNorSDK.getInstance().setSdkInitListener(new SDKInitListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFail() {
                heard.add("fail");
            }
        });
    }

    @Test
    public void initAsksForTheManifestPermissionsAndSucceeds() {
        UnityPlayerActivity activity = Host.create();
        assertSame(activity, UnityPlayer.currentActivity);
        listen();
        ShadowActivity.PermissionsRequest request = Host.grant(activity);
        // 1000 is the code of the SDK's own permission request, unlike the 7 used by
        // permissionRequestWithoutAListener.
        assertEquals(1000, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        assertEquals(Arrays.asList("success"), heard);
    }

    @Test
    public void initFailsWhenARequiredParamIsMissing() {
        UnityPlayerActivity activity = Host.create();
        listen();
        // Clearing the login secret after create but before the grant is enough for init to fail,
        // so the check happens once permissions are answered.
        CyriNorSDK.getInstance().getSdkParams().setLoginSecret("");
        Host.grant(activity);
        assertEquals(Arrays.asList("fail"), heard);
    }

    /** A caller may pass no listener, whether the permissions are held or the system answers later. */
    @Test
    public void permissionRequestWithoutAListener() {
        UnityPlayerActivity activity = Host.start();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        PermissionsManager.getInstance().requestPermissions(activity, phone, null, 7);
        // Denied, so the second call has to ask the system; the request that Host.grant then
        // answers carries that call's code 7.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(phone);
        PermissionsManager.getInstance().requestPermissions(activity, phone, null, 7);
        assertEquals(7, Host.grant(activity).requestCode);
    }
}
