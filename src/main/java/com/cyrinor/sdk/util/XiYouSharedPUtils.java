/*
 * Reads and writes strings in one private preferences file; putString uses apply, so the value can
 * be read at once but reaches disk later, in the background.
 */
package com.cyrinor.sdk.util;

import android.content.Context;

/**
 * The SDK's strings kept in the app's SharedPreferences.
 */
public class XiYouSharedPUtils {
    private static final String SP_NAME = "xiyou_oversea_sp";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
