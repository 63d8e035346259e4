/*
 * Turns server time strings into display text for the device's time zone. toLocalTime parses with
 * a decoded pattern and source time zone, then prints with the same pattern in the default zone.
 * toRelativeTime parses the same way and then picks a label by elapsed time, handing future times
 * to toLocalTime. Both methods return null input as an empty string and return the input unchanged
 * when parsing or formatting throws.
 */
package chat.util;

import apkmanager.stringen.v1.StringDecoder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils2 {

    /**
     * 将时间字符串从源时区转换为本地时区时间字符串。
     */
    public static String toLocalTime(String serverTimeStr) {
        if (serverTimeStr == null || serverTimeStr.isEmpty()) {
            // Null maps to an empty string, and an empty string is returned unchanged.
            return serverTimeStr == null ? "" : serverTimeStr;
        }
        final String fmt = StringDecoder._se_v1("").intern();
        try {
            SimpleDateFormat inFmt = new SimpleDateFormat(fmt, Locale.getDefault());
            inFmt.setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));
            Date date = inFmt.parse(serverTimeStr);
            if (date == null) {
                return serverTimeStr;
            }

            // The output reuses the input pattern, so only the zone changes: a value parsed as
            // 10:00 in the source zone prints as 18:00 on a device eight hours ahead.
            SimpleDateFormat outFmt = new SimpleDateFormat(fmt, Locale.getDefault());
            outFmt.setTimeZone(TimeZone.getDefault());
            return outFmt.format(date);
        } catch (Exception ignored) {
            return serverTimeStr;
        }
    }

    /**
     * Format a time string as a relative or absolute local time label.
     */
    public static String toRelativeTime(String serverTimeStr) {
        if (serverTimeStr == null || serverTimeStr.isEmpty()) {
            return serverTimeStr == null ? "" : serverTimeStr;
        }
        final String serverFmt = StringDecoder._se_v1("").intern();
        final String outFmt = StringDecoder._se_v1("").intern();
        try {
            SimpleDateFormat inFmt = new SimpleDateFormat(serverFmt, Locale.getDefault());
            inFmt.setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));
            Date date = inFmt.parse(serverTimeStr);
            if (date == null) {
                return serverTimeStr;
            }

            long now = System.currentTimeMillis();
            long diff = now - date.getTime();
            // A negative difference means the parsed time is ahead of the device clock, so it is
            // shown as an absolute local time instead of a relative label.
            if (diff < 0) return toLocalTime(serverTimeStr);

            long minuteMs = 60L * 1000L;
            long hourMs = 60L * minuteMs;
            long dayMs = 24L * hourMs;

            // The buckets are tested in increasing order, so each branch only sees differences at
            // or above the previous limit. For example, 150000 ms gives 2 whole minutes and
            // 7200000 ms gives 2 hours.
            if (diff < minuteMs) return "";
            if (diff < hourMs) return (diff / minuteMs) + StringDecoder._se_v1("").intern();
            if (diff < dayMs) return (diff / hourMs) + StringDecoder._se_v1("").intern();
            if (diff < 2L * dayMs) return "";

            // From two days up to thirty days the count is truncated by integer division, so 3.9
            // days shows as 3.
            if (diff < 30L * dayMs) {
                return (diff / dayMs) + StringDecoder._se_v1("").intern();
            }

            // Thirty days or more falls back to an absolute date in the second decoded pattern, in
            // the device time zone.
            SimpleDateFormat out = new SimpleDateFormat(outFmt, Locale.getDefault());
            out.setTimeZone(TimeZone.getDefault());
            return out.format(date);
        } catch (Exception ignored) {
            return serverTimeStr;
        }
    }
}
