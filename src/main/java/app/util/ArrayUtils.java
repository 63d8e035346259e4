/*
 * Static array helpers: two membership tests, plus appenders that write an array's elements into a
 * StringBuilder with a separator between neighbours. Every appender writes the separator before
 * each element except the first, so n elements get n-1 separators and an empty array writes
 * nothing. The string appender also wraps each element in a quote string on both sides. The
 * builder is modified in place, and a null array passed to any appender throws
 * NullPointerException when its length is read.
 */
package app.util;

import apkmanager.stringen.v1.H7d278fb7;

public abstract class ArrayUtils {

    /**
     * A null array returns false; otherwise the scan returns at the first equal element.
     */
    public static boolean contains(final int[] array, final int value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null array is treated as length zero, so the loop is skipped and false is returned.
     */
    public static boolean containsObject(Object[] objArr, Object obj) {
        int length = objArr != null ? objArr.length : 0;
        for (int i = 0; i < length; i++) {
            if (com.google.android.gms.common.internal.Objects.equal(objArr[i], obj)) {
                return i >= 0 && true;
            }
        }
        return false;
    }

    /**
     * Example: {1.5, 2.0} appends 1.5, then the separator, then 2.0; a single-element array gets
     * no separator.
     */
    public static void appendDoubles(StringBuilder result, double[] values) {
        int len = values.length;
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                result.append(H7d278fb7._se_v1("").intern());
            }
            result.append(values[i]);
        }
    }

    public static void appendFloats(StringBuilder result, float[] values) {
        int len = values.length;
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                result.append(H7d278fb7._se_v1("").intern());
            }
            result.append(values[i]);
        }
    }

    public static void appendInts(StringBuilder result, int[] values) {
        int len = values.length;
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                result.append(H7d278fb7._se_v1("").intern());
            }
            result.append(values[i]);
        }
    }

    public static void appendLongs(StringBuilder result, long[] values) {
        int len = values.length;
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                result.append(H7d278fb7._se_v1("").intern());
            }
            result.append(values[i]);
        }
    }

    public static void appendObjects(StringBuilder result, Object[] values) {
        int len = values.length;
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                result.append(H7d278fb7._se_v1("").intern());
            }
            result.append(values[i]);
        }
    }

    public static void appendBooleans(StringBuilder result, boolean[] values) {
        int len = values.length;
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                result.append(H7d278fb7._se_v1("").intern());
            }
            result.append(values[i]);
        }
    }

    /**
     * Each element is framed by the same quote string on both sides, and a null element is written
     * as the text null between the quotes.
     */
    public static void appendStrings(StringBuilder sb, String[] strArr) {
        int length = strArr.length;
        for (int i = 0; i < length; i++) {
            if (i != 0) {
                sb.append(H7d278fb7._se_v1("").intern());
            }
            String quote = H7d278fb7._se_v1("").intern();
            sb.append(quote);
            sb.append(strArr[i]);
            sb.append(quote);
        }
    }
}
