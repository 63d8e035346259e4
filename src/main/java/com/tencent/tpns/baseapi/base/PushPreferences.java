/*
 * Reads and writes typed values in one private preferences file, always opened through the
 * application context so every caller shares the same file. Each getter returns the caller's
 * default when the stored value has another type, and every write ends with apply, so it reaches
 * memory at once and disk later. putContentValues writes a whole batch through one editor.
 */
package com.tencent.tpns.baseapi.base;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

/** The push client's own settings file: typed reads and writes. */
public class PushPreferences {
    static final String FILE = "tpush_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * A key stored under another type makes getString throw ClassCastException; the default is
     * returned instead of failing the caller.
     */
    public static String getString(Context context, String key, String def) {
        try {
            return prefs(context).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /**
     * A null value removes the key, which is how GuidInfoManager.clearGuidInfo drops the saved
     * registration.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        try {
            return prefs(context).getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        try {
            return prefs(context).getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        try {
            return prefs(context).getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Writes each value under its key, typed as it comes. */
    public static void putContentValues(Context context, ContentValues values) {
        if (values == null) return;
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : values.keySet()) {
            Object v = values.get(key);
            // Long, Integer and Boolean keep their types, a null value removes the key, and
            // anything else (a Double, say) is stored as its string form, so a later getLong on it
            // returns the default; CloudManager.reset's null entry for its key therefore deletes
            // the saved configuration.
            if (v instanceof Long) editor.putLong(key, (Long) v);
            else if (v instanceof Integer) editor.putInt(key, (Integer) v);
            else if (v instanceof Boolean) editor.putBoolean(key, (Boolean) v);
            else if (v == null) editor.remove(key);
            else editor.putString(key, String.valueOf(v));
        }
        // One apply for the whole batch, so the values are written together.
        editor.apply();
    }
}
