package com.tencent.bugly.proguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayloadCodecTest {
    private static final byte[] PAYLOAD = "crash report payload crash report payload".getBytes(StandardCharsets.UTF_8);

    // Gzip (type 2) and zip (type 1) payloads unpack to what was packed; the second cipher (type 1)
    // encrypts with the key and decrypts back.
    @Test
    public void payloadPacksAndUnpacks() {
        for (int zipType : new int[]{1, 2}) {
            byte[] packed = CrashUtils.compressAndEncrypt(PAYLOAD, zipType, 1, "monitor-key");
            assertNotNull(packed);
            assertArrayEquals(PAYLOAD, CrashUtils.decryptAndDecompress(packed, zipType, 1, "monitor-key"));
        }
        assertArrayEquals(PAYLOAD, CrashUtils.decompressBytes(CrashUtils.compressBytes(PAYLOAD, 2), 2));
    }

    // No compression or cipher type (-1) passes the bytes through; an unknown type gives nothing;
    // the AES cipher (type 3) stops at its hidden algorithm name, so the payload is not sent.
    @Test
    public void unknownTypesAndTheHiddenAesNameStopThePayload() {
        assertArrayEquals(PAYLOAD, CrashUtils.compressAndEncrypt(PAYLOAD, -1, -1, null));
        assertNull(CrashUtils.compressBytes(PAYLOAD, 7));
        assertNull(CrashUtils.encryptBytes(PAYLOAD, 2, "key"));
        assertNull(CrashUtils.compressAndEncrypt(PAYLOAD, 2, 3, "monitor-key"));
    }
}
