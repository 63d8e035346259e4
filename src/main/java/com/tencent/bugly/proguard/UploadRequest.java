/*
 * Serializes the upload envelope to and from the Jce tag format, with each field bound to a fixed
 * tag from 0 to 18 that readFrom and writeTo must use alike. Only cmd (tag 6) is read as required
 * and every other field is optional. writeTo skips null strings, a null payload and null extras,
 * so their tags are absent from the output.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

/** The envelope of every upload: who sends it (app, device, session, strategy) and its payload. */
public final class UploadRequest extends JceStruct {
    /**
     * Samples passed to the decoder for tags 7 and 10 so it reads a byte array and a string map;
     * the static block gives the map one empty entry, which fixes its key and value types.
     */
    public static final byte[] DEFAULT_PAYLOAD = new byte[1];
    public static final Map<String, String> DEFAULT_EXTRAS = new HashMap<>();

    static {
        DEFAULT_EXTRAS.put("", "");
    }

    public String productId = "";
    public String appId = "";
    public String channel = "";
    public String appVersion = "";
    public String packageName = "";
    public String sdkVersion = "";
    public int cmd;
    public byte[] payload;
    public String deviceId = "";
    public String sdkId = "";
    public Map<String, String> extras;
    public String sessionTag = "";
    public long strategyId;
    public String reserved = "";
    public long startTime;
    public String network = "";
    public long uploadTime;
    public String processName = "";
    public String networkAlt = "";

    @Override
    public void readFrom(JceDecoder decoder) {
        productId = decoder.readString(0, false);
        appId = decoder.readString(1, false);
        channel = decoder.readString(2, false);
        appVersion = decoder.readString(3, false);
        packageName = decoder.readString(4, false);
        sdkVersion = decoder.readString(5, false);
        // Numeric reads pass the field's current value, which fixes the int or long type the
        // decoder reads for that tag.
        cmd = decoder.read(cmd, 6, true);
        payload = decoder.read(DEFAULT_PAYLOAD, 7, false);
        deviceId = decoder.readString(8, false);
        sdkId = decoder.readString(9, false);
        // The unchecked cast relies on tag 10 holding a string-to-string map, as the sample
        // implies.
        extras = (Map<String, String>) decoder.read((Object) DEFAULT_EXTRAS, 10, false);
        sessionTag = decoder.readString(11, false);
        strategyId = decoder.read(strategyId, 12, false);
        reserved = decoder.readString(13, false);
        startTime = decoder.read(startTime, 14, false);
        network = decoder.readString(15, false);
        uploadTime = decoder.read(uploadTime, 16, false);
        processName = decoder.readString(17, false);
        networkAlt = decoder.readString(18, false);
    }

    @Override
    public void writeTo(JceEncoder encoder) {
        writeString(encoder, productId, 0);
        writeString(encoder, appId, 1);
        writeString(encoder, channel, 2);
        writeString(encoder, appVersion, 3);
        writeString(encoder, packageName, 4);
        writeString(encoder, sdkVersion, 5);
        // Numbers are written unconditionally, so tags 6, 12, 14 and 16 always appear even when
        // zero, unlike the string, payload and extras tags.
        encoder.writeInt(cmd, 6);
        if (payload != null) {
            encoder.writeBytes(payload, 7);
        }
        writeString(encoder, deviceId, 8);
        writeString(encoder, sdkId, 9);
        if (extras != null) {
            encoder.writeMap(extras, 10);
        }
        writeString(encoder, sessionTag, 11);
        encoder.writeLong(strategyId, 12);
        writeString(encoder, reserved, 13);
        encoder.writeLong(startTime, 14);
        writeString(encoder, network, 15);
        encoder.writeLong(uploadTime, 16);
        writeString(encoder, processName, 17);
        writeString(encoder, networkAlt, 18);
    }

    private static void writeString(JceEncoder encoder, String value, int tag) {
        if (value != null) {
            encoder.writeString(value, tag);
        }
    }
}
