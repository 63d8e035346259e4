package com.tencent.bugly.common.utils;

import com.tencent.bugly.proguard.HexUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 digest of a text, in hex. */
public class StringUtil {
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexUtils.bytesToHex(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** A text made safe for a URL-encoded line (UTF-8). */
    public static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
