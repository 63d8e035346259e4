/*
 * Hashes text as UTF-8 with MD5 into lowercase hex, and URL-encodes text.
 */
package com.tencent.bugly.common.utils;

import com.tencent.bugly.proguard.HexUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 digest of a text, in hex. */
public class StringUtil {
    /**
     * text must not be null; the 16-byte digest becomes 32 hex characters, and "" comes back only
     * when MD5 is unavailable.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexUtils.bytesToHex(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** The text URL-encoded (UTF-8), "" for none. */
    public static String encode(String text) {
        // URLEncoder turns a space into "+" and "a/b" into "a%2Fb".
        return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
