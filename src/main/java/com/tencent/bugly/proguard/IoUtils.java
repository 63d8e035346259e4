/*
 * Closes a Closeable while swallowing its IOException, which is logged instead of propagated.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static final String TAG = "";

    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored; a failing close is reported through BuglyLog and never
        // rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                String message = StringDecoder._se_v1("").intern() + e.getMessage();
                BuglyLog.error(StringDecoder._se_v1("").intern(), message);
            }
        }
    }
}
