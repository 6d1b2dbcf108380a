/*
 * Looks up resource ids by name at run time, so the SDK can find its drawables, layouts, strings
 * and other resources in the host app's package. Each typed getter passes its resource type to one
 * lookup, which logs a warning when the name is missing. getStringValue builds on this lookup to
 * return the text itself.
 */
package com.cyrinor.sdk.util;

import android.content.Context;
import android.util.Log;

import com.cyrinor.sdk.CyriNorSDK;

public class ResourceUtil {
    private static final String TAG = ResourceUtil.class.getSimpleName();
    public static int getDrawable(Context context, String name) {
        return get(context, "drawable", name);
    }

    public static int getId(Context context, String name) {
        return get(context, "id", name);
    }

    public static int getString(Context context, String name) {
        return get(context, "string", name);
    }

    public static int getColor(Context context, String name) {
        return get(context, "color", name);
    }

    public static int getLayout(Context context, String name) {
        return get(context, "layout", name);
    }

    public static int getDimen(Context context, String name) {
        return get(context, "dimen", name);
    }

    public static int getStyle(Context context, String name) {
        return get(context, "style", name);
    }

    public static int getRaw(Context context, String name) {
        return get(context, "raw", name);
    }

    public static int getAnim(Context context, String name) {
        return get(context, "anim", name);
    }

    public static int getArray(Context context, String name) {
        return get(context, "array", name);
    }

    /**
     * getIdentifier returns 0 when no resource matches, and that 0 is still returned after the
     * warning, so callers receive 0 for a missing name.
     */
    private static int get(Context context, String type, String name) {
        int res = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (res <= 0) {
            Log.w(TAG, "resource " + type + "." + name + " is not defined!");
        }
        return res;
    }

    /**
     * 获取资源中的字符串
     */
    public static String getStringValue(Context context, String resID){
        // The id is looked up against the SDK activity's package, while the text is read from the
        // passed context's resources.
        int msgId = getString(CyriNorSDK.getInstance().getmActivity(), resID);
        String msg = context.getResources().getString(msgId);
        return msg;
    }
}
