/*
 * Writes a map as a JSON-style object into a StringBuilder. Each key is escaped and quoted, and
 * each value is either escaped and quoted or, when null, written as a fixed token without quotes.
 */
package app.util;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.HashMap;

public abstract class JsonMapWriter {

    public static void appendMap(StringBuilder sb, HashMap hmStrings) {
        sb.append(H7d278fb7._se_v1("").intern());
        // hasKV starts true and is cleared after the first entry, so the separator is written
        // before every entry except the first.
        boolean hasKV = true;
        for (Object key : hmStrings.keySet()) {
            if (!hasKV) sb.append(H7d278fb7._se_v1("").intern());
            // Values are cast to String, so a map holding any other value type throws
            // ClassCastException, while keys can be any object and are converted with
            // String.valueOf.
            String value = (String) hmStrings.get(key);
            hasKV = false;
            String num = H7d278fb7._se_v1("").intern();
            sb.append(num);
            sb.append(escape(String.valueOf(key)));
            sb.append(H7d278fb7._se_v1("").intern());
            if (value == null) {
                sb.append(H7d278fb7._se_v1("").intern());
            } else {
                sb.append(num);
                sb.append(escape(value));
                sb.append(num);
            }
        }
        sb.append(H7d278fb7._se_v1("").intern());
    }

    // a JSON string's quote, backslash and control characters are written as escapes
    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
