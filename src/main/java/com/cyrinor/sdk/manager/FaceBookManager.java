/*
 * Runs Facebook login for the SDK through one shared instance. init must come first: it stores the
 * activity, starts the Facebook SDK if it is not yet running, makes a fresh CallbackManager and
 * registers a callback that turns each outcome into a call on tdLoginListener. login then opens
 * Facebook's read-permission login from the stored activity. The activity's results have to be
 * passed to onActivityResult, which hands them to callbackManager so that the registered callback
 * fires.
 */
package com.cyrinor.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FaceBookManager extends BaseLoginManager {
    private static FaceBookManager faceBookManager = null;
    public CallbackManager callbackManager;

    /**
     * Creates the instance lazily on the first call; later calls return the same object, and with
     * it the same stored activity and callbackManager.
     */
    public static FaceBookManager getInstance() {
        if (faceBookManager == null) {
            faceBookManager = new FaceBookManager();
        }
        return faceBookManager;
    }

    @Override
    public void init(final Activity mActivity) {
        this.mActivity = mActivity;
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("access_token", loginResult.getAccessToken().getToken());
                params.put("type", 1);
                tdLoginListener.onSuccess(params);
            }

            @Override
            public void onCancel() {
                tdLoginListener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                tdLoginListener.onFail(error.getMessage());
            }
        });
    }

    @Override
    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
