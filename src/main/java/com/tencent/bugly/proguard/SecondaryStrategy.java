package com.tencent.bugly.proguard;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The second payload cipher (type 1 of ProtocolFactory): DES in CBC mode, the 8-byte key as IV. */
public class SecondaryStrategy implements KeyedCipher {
    public static final int KEY_LENGTH = 8;
    public String key = null;

    @Override
    public String getKey() {
        return this.key;
    }

    // Pads the key with zeros up to 8 characters and cuts it to that length.
    @Override
    public void setKey(String str) {
        if (str != null) {
            StringBuilder builder = new StringBuilder(str);
            while (builder.length() < KEY_LENGTH) {
                builder.append('0');
            }
            this.key = builder.substring(0, KEY_LENGTH);
        }
    }

    @Override
    public byte[] decrypt(byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, data);
    }

    @Override
    public byte[] encrypt(byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) throws Exception {
        if (key == null || data == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(), "DES"), new IvParameterSpec(key.getBytes()));
        return cipher.doFinal(data);
    }
}
