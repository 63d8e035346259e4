/*
 * Contract for byte-array encryption and decryption driven by a string key that callers can read
 * and replace.
 */
package com.tencent.bugly.proguard;

import java.security.NoSuchAlgorithmException;

public interface KeyedCipher {
    byte[] decrypt(byte[] data) throws Exception, NoSuchAlgorithmException;

    byte[] encrypt(byte[] data) throws Exception;

    String getKey();

    void setKey(String key);
}
