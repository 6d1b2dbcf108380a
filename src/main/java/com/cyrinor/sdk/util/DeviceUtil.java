/*
 * Produces a device identifier for the SDK, plus a few device facts. getDeviceId and creatDeviceId
 * share one id cached in shared preferences. getDeviceId fills it from the IMEI or Android ID when
 * phone permission is granted, while creatDeviceId fills it from a random UUID, and both store
 * only an MD5 hex hash. Network state and system language are read through the activity held by
 * CyriNorSDK, so that activity must be set first.
 */
package com.cyrinor.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyrinor.sdk.CyriNorSDK;
import com.cyrinor.sdk.util.permission.MPerMissionTool;

import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {
    /**
     * Preference key under which the hashed id is cached.
     */
    private static final String DEVICE_ID = "xiyou_oversea_device_id";

    public static String getImei(Context mContext) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getAndroidId(Context mContext) {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the cached hash when present. Otherwise it tries the IMEI, then the Android ID, and
     * hashes and caches the first non-empty one. With no permission or no value it returns "" and
     * caches nothing, so a later call tries again.
     */
    public static String getDeviceId(Context context) {
        String id = XiYouSharedPUtils.getString(context, DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            if (MPerMissionTool.hasPhonePermision(context)) {
                id = getImei(context);
                if (TextUtils.isEmpty(id)) {
                    id = getAndroidId(context);
                }
            }
            if (isEmpty(id)) {
                id = "";
            } else {
                id = MD5.md5(id);
                XiYouSharedPUtils.putString(context, DEVICE_ID, id);
            }
        }
        return id;
    }

    /**
     * Needs no permission: an empty slot gets a hashed random UUID. A stored id is kept as it is.
     */
    public static void creatDeviceId(Context context) {
        String id = XiYouSharedPUtils.getString(context, DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = MD5.md5(UUID.randomUUID().toString());
            XiYouSharedPUtils.putString(context, DEVICE_ID, id);
        }
    }

    /**
     * Reads a string from the application's manifest meta-data. It gives "" when the package
     * lookup fails and null when the key is absent.
     */
    public String getMate(Context mContext, String mateName) {
        String streamString = "";
        try {
            ApplicationInfo appinfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            streamString = appinfo.metaData.getString(mateName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return streamString;
    }

    /**
     * True only when an active network exists and reports itself available.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager)
                CyriNorSDK.getInstance().getmActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    public static boolean isEmpty(String value) {
        return (value == null) || (value.equals(""));

    }

    /**
     * True as soon as any argument is null or "". False when none is, or when no argument is
     * given.
     */
    public static boolean isEmpty(String... value) {
        boolean isnull = false;

        for (String args : value) {
            if (isEmpty(args)) {
                isnull = true;
                break;
            }
        }

        return isnull;
    }

    /**
     * 获取系统语言
     **/
    public static String getSysLanguage() {
        // Any language code ending in "zh" maps to "zh_TW"; every other language maps to "en".
        Locale locale = CyriNorSDK.getInstance().getmActivity().getResources().getConfiguration().locale;
        String lang = "en";
        if (locale.getLanguage().endsWith("zh")) {
            lang = "zh_TW";
        }
        return lang;
    }
}
