/*
 * Returns the default locale's country code, or empty if it sets none.
 */
package com.talvirio.reachability;

import java.util.Locale;

public class AndroidUtil {
    // 获取区域代码
    public static String GetCountry() {
        return Locale.getDefault().getCountry();
    }
}
