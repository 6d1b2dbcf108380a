/*
 * An activity that shows a UnityPlayer as its whole content and reports each lifecycle step and
 * activity result to the SDKManager singleton, while permission answers go to CyriNorSDK instead.
 */
package com.zenranor.tw.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyrinor.sdk.CyriNorSDK;
import com.sdk.common.SDKManager;
import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player and hands the activity's life and results to the SDK bridge.
 */
public class UnityPlayerNativeActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // The bridge is told of creation only after the player view is in place.
        SDKManager.getInstance().OnActivityCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().OnActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().OnActivityPause();
    }

    @Override
    protected void onDestroy() {
        // Unlike in the other callbacks, the bridge hears of destruction before the base class
        // runs its own teardown.
        SDKManager.getInstance().OnActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CyriNorSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
