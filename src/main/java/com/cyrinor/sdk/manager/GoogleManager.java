/*
 * Implements Google Sign-In for the SDK login flow. init builds sign-in options that request email
 * and an ID token for the client id taken from SDK params, then connects a GoogleApiClient bound
 * to the activity. login launches the sign-in activity. The host must route the result to
 * onActivityResult, which turns it into a TdLoginListener call. init must run before login or
 * logout, because both use the client that init creates.
 */
package com.cyrinor.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.cyrinor.sdk.CyriNorSDK;
import com.cyrinor.sdk.constant.Constant;

import java.util.HashMap;
import java.util.Map;

public class GoogleManager extends  BaseLoginManager {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static  GoogleManager googleManager=null;
    public  GoogleSignInOptions gso;
    public GoogleApiClient mGoogleApiClient;

    public static  GoogleManager getInstance(){
        if (googleManager==null){
            googleManager=new GoogleManager();
        }
        return googleManager;
    }

    @Override
    public void init(final Activity mActivity) {
        this.mActivity=mActivity;
         //sign in the user
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(CyriNorSDK.getInstance().getSdkParams().getGoogleOauth())
                .build();
         mGoogleApiClient= new GoogleApiClient.Builder(mActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
    }
    @Override
    public void login() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mActivity.startActivityForResult(signInIntent, Constant.SDK_GOOGLE_LOGIN_REQUST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so every activity result can be forwarded here.
        if(requestCode == Constant.SDK_GOOGLE_LOGIN_REQUST_CODE){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }
    @Override
    public void logout() { // 注销
        // connect is asynchronous, so isConnected reports only a connection already made, normally
        // by init; if none exists yet, sign-out is skipped.
        mGoogleApiClient.connect();
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {// signOut action not call back
                }
            });
        }
    }
    public void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Map<String, Object> params = new HashMap<String, Object>();
            // Only the ID token and a fixed type value of 2 reach the listener; tdLoginListener
            // must be set before the sign-in result arrives.
            params.put("access_token", acct.getIdToken());
            params.put("type", 2);
            tdLoginListener.onSuccess(params);
        }else{
            tdLoginListener.onFail("login fial");
        }
    }
}
