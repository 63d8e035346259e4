/*
 * Applies the RC4 keystream to a byte array; since the data is XORed with a stream derived only
 * from the key, running it twice with the same key restores the input.
 */
package com.tencent.tpns.baseapi.base.util;

/** RC4 stream cipher (encryption and decryption are the same operation). */
public class RC4 {
    public static byte[] decrypt(byte[] data, byte[] key) {
        // Null data, a null key or an empty key return null rather than output.
        if (data == null || key == null || key.length == 0) return null;
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return decrypt(data, key);
    }
}
