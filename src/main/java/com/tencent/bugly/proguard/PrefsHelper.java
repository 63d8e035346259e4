/*
 * Gives access to Bugly's SharedPreferences, obtained from ng.a() with the application context,
 * and to an editor on them.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;

/**
 * Bugly 内部 SharedPreferences 入口，
 * 委托给 {@link SharedPrefsManager} 统一管理。
 */
public final class PrefsHelper {
    public static SharedPreferences.Editor getEditor() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            return preferences.edit();
        }
        // Returns null when no preferences are available, so callers must check before editing.
        return null;
    }

    public static SharedPreferences getPreferences() {
        return ng.a().a(AppContextHolder.getContext());
    }

}
