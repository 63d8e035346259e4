/*
 * Turns a numeric error code and an optional stack trace into a short message. A fixed SparseArray
 * maps codes 15 through 31 to messages. matchMessage prefers the first span of the trimmed trace
 * that matches ERROR_PATTERN and falls back to that table. getMessage in turn falls back to a
 * default string when a code has no entry or an empty one.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErrorMessageUtil {
    public static final Pattern ERROR_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern());
    public static final SparseArray<String> ERROR_MESSAGES = new SparseArray<String>(){
        {
            append(15, StringDecoder._se_v1("").intern());
            append(16, StringDecoder._se_v1("").intern());
            append(17, StringDecoder._se_v1("").intern());
            append(18, StringDecoder._se_v1("").intern());

            // One string object is stored under both 19 and 20, so those two codes always give the
            // same text.
            String message = StringDecoder._se_v1("").intern();
            append(19, message);
            append(20, message);
            append(21, StringDecoder._se_v1("").intern());
            append(22, StringDecoder._se_v1("").intern());
            append(23, StringDecoder._se_v1("").intern());
            append(24, StringDecoder._se_v1("").intern());
            append(25, StringDecoder._se_v1("").intern());
            append(26, StringDecoder._se_v1("").intern());
            append(27, StringDecoder._se_v1("").intern());
            append(28, StringDecoder._se_v1("").intern());
            append(29, StringDecoder._se_v1("").intern());
            append(30, StringDecoder._se_v1("").intern());
            append(31, StringDecoder._se_v1("").intern());
        }
    };
    public static final String EMPTY = "";

    public static String getMessage(int errorCode) {
        String message = ERROR_MESSAGES.get(errorCode);
        // Codes outside the table, such as 14 or 32, make the SparseArray return null, and
        // TextUtils.isEmpty then picks the default; an entry that is an empty string takes the
        // default too.
        return TextUtils.isEmpty(message) ? StringDecoder._se_v1("").intern() : message;
    }

    public static String matchMessage(final int errorCode, final String stackTrace) {
        String msg = stackTrace == null ? null : stackTrace.trim();
        if (TextUtils.isEmpty(msg)) {
            return getMessage(errorCode);
        }

        // find scans anywhere in the trimmed trace rather than requiring a match from its start,
        // and group returns the whole matched span.
        Matcher matcher = ERROR_PATTERN.matcher(msg);
        String result = matcher.find() ? matcher.group() : null;

        if (TextUtils.isEmpty(result)) {
            return getMessage(errorCode);
        } else {
            return result;
        }
    }

    public static String formatMessage(int code, String stackTrace) {
        if (stackTrace != null) {
            stackTrace = stackTrace.trim();
        }

        // A null trace is kept as null and so appears as the text null in the concatenation; the
        // code is appended last in decimal.
        return StringDecoder._se_v1("").intern() + stackTrace + StringDecoder._se_v1("").intern() + code;
    }

}
