/*
 * Packs a list of strings into one string, with a decoded separator between items, and unpacks it
 * again. joinList skips null items and puts one of two decoded prefixes on each non-empty item.
 * Items that contain the separator are Base64-encoded, so a later split cannot cut them. splitList
 * splits on the same separator, removes a seven-character prefix from tagged parts, decodes the
 * Base64 parts and keeps all other parts as they are.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class ListCodec {
    /**
     * Both prefix lengths are 7, so the substring calls in splitList only work for prefixes
     * exactly seven characters long.
     */
    public static final int encodedPrefixLength;

    public static final String blankA = "";
    public static final String blankB = "";
    public static final String blankC = "";
    public static final String blankD = "";


    public static final int plainPrefixLength = 7;


    static {
        encodedPrefixLength = 7;
    }

    /**
     * Null or empty input returns blankD. The separator goes before every kept item after the
     * first, so a null in the middle adds nothing, while an empty string item adds a separator
     * with no prefix.
     */
    public static String joinList(List<String> list) {
        if (list == null || list.isEmpty()) {
            return blankD;
        }

        StringBuilder sb = new StringBuilder(256);
        int index = 0;
        for (String part : list) {
            if (part == null)
                continue;

            String separator = StringDecoder._se_v1(blankC).intern();
            if (index > 0) {
                sb.append(separator);
            }

            if (!part.isEmpty()) {
                // Entries that contain the separator are stored Base64-encoded behind their own prefix
                if (part.contains(separator)) {
                    // getBytes here and new String in splitList both use the platform default
                    // charset.
                    part = new StringBuilder()
                            .append(StringDecoder._se_v1("").intern())
                            .append(Base64.encodeToString(part.getBytes(), Base64.NO_WRAP))
                            .toString();
                } else {
                    part = StringDecoder._se_v1(blankB).intern() + part;
                }
            }

            sb.append(part);
            index++;
        }

        return sb.toString();
    }

    /**
     * Any exception from splitting or Base64 decoding is swallowed, and the items parsed so far
     * are returned.
     */
    public static List<String> splitList(String encoded) {
        ArrayList<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(encoded)) {
            return result;
        }

        try {
            String[] parts = encoded.split(StringDecoder._se_v1(blankC).intern());
            for (String part : parts) {
                String value;
                if (part.startsWith(StringDecoder._se_v1(blankA).intern())) {
                    value = part.substring(plainPrefixLength);
                } else if (part.startsWith(StringDecoder._se_v1(blankB).intern())) {
                    value = new String(Base64.decode(part.substring(encodedPrefixLength), Base64.NO_WRAP));
                } else {
                    value = part;
                }

                result.add(value);
            }
        } catch (Throwable ignored) {
        }

        return result;
    }
}
