/*
 * Holds a byte code, a text message and an optional byte payload, and moves them to and from the
 * Jce tagged encoding: tag 0 carries the code, tag 1 the message and tag 2 the payload.
 */
package com.tencent.bugly.proguard;

public final class CrashFileEntry extends JceStruct implements Cloneable {

    /**
     * Shared by every instance and created on the first read as a one-byte array holding zero; it
     * is passed to the decoder as the sample value for tag 2.
     */
    public static byte[] cachedPayload;
    public byte code = 0;
    public String message = "";
    public byte[] payload = null;

    public CrashFileEntry() {

    }

    public CrashFileEntry(byte code, String message, byte[] payload) {
        this.code = code;
        this.message = message;
        this.payload = payload;
    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceDecoder jceInputStream) {
        code = jceInputStream.read(code, 0, true);
        message = jceInputStream.readString(1, true);
        if (null == cachedPayload) {
            cachedPayload = new byte[1];
            cachedPayload[0] = (byte) 0;
        }
        // Tag 2 is read as optional, so its absence does not fail the read; writeTo omits tag 2
        // whenever payload is null, which keeps the two sides matching.
        payload = jceInputStream.read(cachedPayload, 2, false);
    }

    @Override
    public void writeTo(JceEncoder jceOutputStream) {
        jceOutputStream.writeByte(code, 0);
        jceOutputStream.writeString(message, 1);
        if (null != payload) {
            jceOutputStream.writeBytes(payload, 2);
        }
    }

}
