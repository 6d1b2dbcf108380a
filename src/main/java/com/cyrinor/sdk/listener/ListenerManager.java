/*
 * Keeps one listener collection per listener interface and dispatches activity lifecycle events by
 * name. Callers register with addListener under a Class key such as ActivityLifeListener.class.
 * The collection for a key is created on first use and stored in the shared map, so it persists
 * across calls. onActivityLife walks the ActivityLifeListener collection and calls the method
 * whose name matches.
 */
package com.cyrinor.sdk.listener;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ListenerManager {
    /**
     * Created lazily on the first getInstance call; every caller shares this instance and its
     * listener map.
     */
    private  static ListenerManager listenerManager=null;
    private  Map<Class<?extends  BaseListener>,Collection<? extends BaseListener>> listeners=new HashMap<>();
    public static ListenerManager getInstance(){
        if (listenerManager==null){
            listenerManager=new ListenerManager();
        }
        return listenerManager;
    }
    /**
     * Returns the stored live list rather than a copy, so changes made through it persist for
     * later dispatch.
     */
    public <T extends BaseListener> Collection<T> getOrCreateListeners(Class<T> type) {
        Collection<? extends BaseListener> baseListeners = listeners.get(type);
        // 获取TAG对应的监听数据
        if (baseListeners == null) {
            baseListeners = new ArrayList();
            listeners.put(type, baseListeners);
        }
        return (Collection<T>) baseListeners;
    }

    private <T extends BaseListener> Collection<T> getListeners(Class<T> type) {
        return Collections.unmodifiableCollection(this.getOrCreateListeners(type));
    }

    /**
     * ArrayList allows duplicates: adding the same listener twice makes it receive each event
     * twice, and one removeListener call removes only one of the entries.
     */
    public <T extends BaseListener> void addListener(Class<T> tag,T listenner){
        getOrCreateListeners(tag).add(listenner);
    }
    public <T extends BaseListener> void removeListener(Class<T> tag,T listenner){
        getOrCreateListeners(tag).remove(listenner);
    }
    public void onActivityLife(String lifeName, Object... args) {
        // With no registered listeners nothing runs; a name matching none of the branches calls
        // nothing.
        for (ActivityLifeListener listener : getOrCreateListeners(ActivityLifeListener.class)) {
            if (lifeName.equals( "onPause")) {
                listener.onPause();
            } else if (lifeName.equals( "onResum")) {
                listener.onResum();
            } else if (lifeName.equals( "onDestroy")) {
                listener.onDestroy();
            } else if (lifeName.equals( "onActivityResult")) {
                int requestCode=Integer.parseInt(args[0].toString());
                int resultCode=Integer.parseInt(args[1].toString());
                Intent data= (Intent) args[2];

            }
        }
    }

}
