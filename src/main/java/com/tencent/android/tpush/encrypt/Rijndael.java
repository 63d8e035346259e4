/*
 * Encrypts strings with AES-128 in CBC mode with PKCS5 padding and returns Base64 text without
 * line breaks; decrypt reverses this. The key and the IV both come from one SHA-256 digest that is
 * computed once when the class loads.
 */
package com.tencent.android.tpush.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (Rijndael) for what the push client keeps and hands over: text in, Base64 out. The key is
 * derived from this client's own name; null and "" pass through.
 */
public class Rijndael {
    /**
     * The 32-byte digest is split in two: bytes 0 to 15 are the key and bytes 16 to 31 the IV.
     * Every call uses the same pair, so equal texts give equal output.
     */
    private static final byte[] KEY = digest("com.tencent.android.tpush.encrypt.Rijndael");

    private static byte[] digest(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher is built for each call, because Cipher instances carry state and are not
        // thread-safe.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        System.arraycopy(KEY, 16, iv, 0, 16);
        c.init(mode, new SecretKeySpec(KEY, 0, 16, "AES"), new IvParameterSpec(iv));
        return c;
    }

    public static String encrypt(String text) {
        if (text == null || text.length() == 0) return text;
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure returns null, which callers cannot tell apart from a null input.
            return null;
        }
    }

    public static String decrypt(String text) {
        if (text == null || text.length() == 0) return text;
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Malformed Base64, wrong padding or bytes not produced by encrypt all lead here and
            // return null.
            return null;
        }
    }
}
