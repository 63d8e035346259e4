/*
 * Encrypts and decrypts byte arrays with a javax.crypto Cipher keyed by the string held in the key
 * field. setKey must run first. Until a key is stored, and whenever the input is null, encrypt and
 * decrypt return null instead of throwing. Both directions build the SecretKeySpec and the
 * IvParameterSpec from the same key bytes, so data encrypted here can be decrypted only by an
 * instance holding the same key.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher implements KeyedCipher {
    public static final int IV_LENGTH = 16;
    /**
     * Stays null until setKey receives a non-null string; a later setKey(null) leaves the old key
     * in place.
     */
    public String key = null;

    @Override
    public String getKey() {
        return this.key;
    }

    // Pads the key up to 16 characters and cuts it to that length.
    @Override
    public void setKey(String str) {
        if (str != null) {
            int length = str.length();
            while (length < 16) {
                str = str + StringDecoder._se_v1("").intern();
                length++;
            }
            this.key = str.substring(0, 16);
        }
    }

    @Override
    public byte[] decrypt(byte[] bArr) throws Exception {
        String str = this.key;
        if (str == null || bArr == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (byte b : bArr) {
            stringBuffer.append(((int) b) + StringDecoder._se_v1("").intern());
        }
        // The key string's bytes, taken in the platform default charset, serve as the secret key
        // here and as the IV on the next line.
        SecretKeySpec secretKeySpec = new SecretKeySpec(str.getBytes(), StringDecoder._se_v1("").intern());
        Cipher instance = Cipher.getInstance(StringDecoder._se_v1("").intern());
        // Mode 2 is Cipher.DECRYPT_MODE; encrypt passes 1, which is Cipher.ENCRYPT_MODE.
        instance.init(2, secretKeySpec, new IvParameterSpec(str.getBytes()));
        byte[] doFinal = instance.doFinal(bArr);
        StringBuffer stringBuffer2 = new StringBuffer();
        for (byte b2 : doFinal) {
            stringBuffer2.append(((int) b2) + StringDecoder._se_v1("").intern());
        }
        return doFinal;
    }

    @Override
    public byte[] encrypt(byte[] bArr) throws Exception, NoSuchAlgorithmException {
        String str = this.key;
        if (str == null || bArr == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (byte b : bArr) {
            stringBuffer.append(((int) b) + StringDecoder._se_v1("").intern());
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(str.getBytes(), StringDecoder._se_v1("").intern());
        Cipher instance = Cipher.getInstance(StringDecoder._se_v1("").intern());
        instance.init(1, secretKeySpec, new IvParameterSpec(str.getBytes()));
        byte[] doFinal = instance.doFinal(bArr);
        StringBuffer stringBuffer2 = new StringBuffer();
        for (byte b2 : doFinal) {
            stringBuffer2.append(((int) b2) + StringDecoder._se_v1("").intern());
        }
        return doFinal;
    }
}
