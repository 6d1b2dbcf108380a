/*
 * Base for third-party login providers: init prepares the provider for an activity and login
 * starts the flow. Subclasses such as GoogleManager report results to the TdLoginListener given to
 * setTdLoginListener.
 */
package com.cyrinor.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.cyrinor.sdk.listener.TdLoginListener;

public abstract  class BaseLoginManager {
    protected TdLoginListener tdLoginListener;
    public Activity mActivity;
    public void  setTdLoginListener(TdLoginListener tdLoginListener){
        this.tdLoginListener=tdLoginListener;
    }
    public abstract  void init(final  Activity mActivity);
    public void  setActivity(Activity activity){
        this.mActivity=activity;
    }
    public abstract  void login();
    public abstract  void logout();
    public abstract  void onActivityResult(int requestCode, int resultCode, Intent data) ;

}
