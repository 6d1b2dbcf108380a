/*
 * Callbacks for host activity pause, resume and destroy, dispatched by
 * ListenerManager.onActivityLife.
 */
package com.cyrinor.sdk.listener;

public  interface ActivityLifeListener extends BaseListener {
   public void onPause();
   public void onResum();
   public void onDestroy();
}
