/*
 * Compares org.json values by structure and escapes text for JSON. jsonEquals recurses through
 * objects and arrays and uses equals for everything else, so objects match regardless of key order
 * while arrays must match element by element in order. escapeJson rewrites only the characters
 * found by a precompiled pattern. It builds a new string only on the first match and returns the
 * input unchanged when nothing matches.
 */
package app.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {
    private static final Pattern jsonPattern = Pattern.compile(H7d278fb7._se_v1("").intern());
    private static final Pattern escapePattern = Pattern.compile(H7d278fb7._se_v1("").intern());

    public static boolean jsonEquals(Object first, Object second) {
        // Two nulls are equal, and exactly one null is not.
        if (first == null && second == null) return true;
        if (first == null || second == null) return false;
        if (first instanceof JSONObject && second instanceof JSONObject) {
            JSONObject a = (JSONObject) first;
            JSONObject b = (JSONObject) second;
            // Equal sizes plus every key of a being in b with an equal value means the key sets
            // are the same, so b's keys need no separate pass.
            if (a.length() != b.length()) return false;
            Iterator<String> keys = a.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!b.has(key)) return false;
                try {
                    com.google.android.gms.common.internal.Preconditions.checkNotNull(key);
                    // Example: {x:[1,2]} against {x:[1,2]} recurses into the two arrays, then
                    // compares 1 with 1 and 2 with 2 using equals.
                    if (!jsonEquals(a.get(key), b.get(key))) return false;
                } catch (JSONException e) {
                    // A failed lookup counts as unequal instead of being thrown to the caller.
                    return false;
                }
            }
            return true;
        }
        if (first instanceof JSONArray && second instanceof JSONArray) {
            JSONArray a = (JSONArray) first;
            JSONArray b = (JSONArray) second;
            if (a.length() != b.length()) return false;
            for (int i = 0; i < a.length(); i++) {
                try {
                    if (!jsonEquals(a.get(i), b.get(i))) return false;
                } catch (JSONException e) {
                    return false;
                }
            }
            return true;
        }
        // Mixed kinds, such as an object against an array, land here and use the first value's
        // equals, so an Integer 1 and a Long 1 do not match.
        return first.equals(second);
    }

    public static String escapeJson(String str) {
        // Null or empty input is returned as it is.
        if (!TextUtils.isEmpty(str)) {
            Matcher matcher = escapePattern.matcher(str);
            StringBuffer sb = null;
            while (matcher.find()) {
                // The buffer is created only on the first match, so text with no matches is never
                // copied.
                if (sb == null) {
                    sb = new StringBuffer();
                }
                // Each match is read as one character; a character the switch doesn't list stays
                // in the output, because the next append copies everything after the last
                // replacement.
                char ch = matcher.group().charAt(0);
                switch (ch) {
                    case '\b':
                        // Replacement text passes through appendReplacement, where backslash and
                        // dollar are special, so each replacement has to be given in that escaped
                        // form.
                        matcher.appendReplacement(sb, H7d278fb7._se_v1("").intern());
                        break;
                    case '\t':
                        matcher.appendReplacement(sb, H7d278fb7._se_v1("").intern());
                        break;
                    case '\n':
                        matcher.appendReplacement(sb, H7d278fb7._se_v1("").intern());
                        break;
                    case '\f':
                        matcher.appendReplacement(sb, H7d278fb7._se_v1("").intern());
                        break;
                    case '\r':
                        matcher.appendReplacement(sb, H7d278fb7._se_v1("").intern());
                        break;
                    case '\"':
                        matcher.appendReplacement(sb, H7d278fb7._se_v1("").intern());
                        break;
                    case '/':
                        matcher.appendReplacement(sb, H7d278fb7._se_v1("").intern());
                        break;
                    case '\\':
                        matcher.appendReplacement(sb, H7d278fb7._se_v1("").intern());
                        break;
                }
            }
            if (sb != null) {
                // appendTail copies the text after the last match; without it the rest of the
                // input would be dropped.
                matcher.appendTail(sb);
                str = sb.toString();
            }
        }
        return str;
    }
}
