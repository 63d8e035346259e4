/*
 * Checks that a context and a throwable were given, logs any failure of those checks, and returns
 * false in every case.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H7d278fb7;

public abstract class ErrorReporter {
    private static final String[] strings = new String[]{
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern()
    };

    public static boolean reportError(Context context, Throwable t) {
        try {
            // A null argument makes checkNotNull throw, which the handler below catches and logs,
            // so nothing propagates to the caller.
            com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
            com.google.android.gms.common.internal.Preconditions.checkNotNull(t);
        } catch (Exception e) {
            Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e);
        }
        return false;
    }
}
