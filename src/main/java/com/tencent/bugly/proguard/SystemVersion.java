package com.tencent.bugly.proguard;

import android.text.TextUtils;

/** The system version as the SLA record carries it, from the API level and the release name. */
public class SystemVersion {
    /** The release name, else the API level. */
    public static String a(int level, String release) {
        return TextUtils.isEmpty(release) ? String.valueOf(level) : release;
    }

    /** The API level. */
    public static String b(int level, String release) {
        return String.valueOf(level);
    }
}
