package com.tencent.bugly.common.reporter.upload;

/** Encrypts an upload's body before it is sent, with the monitor's public key. */
public class UploadEncrypt {
    public static byte[] doUploadEncryptWithAppId(byte[] data, String appId) {
        return EncryptionUtil.INSTANCE.encryptData(data);
    }
}
