/*
 * A JCE-encoded packet with ten fields at tags 1 to 10, written by writeTo and read back by
 * readFrom in the same tag order. readFrom uses the static cacheData and cacheMap samples to tell
 * the decoder which type to build for the byte array and the two string maps. These samples are
 * created lazily and shared by all instances. display hands each field to JceDisplayer. equals
 * compares every field and uses Arrays.equals for the byte array, so contents rather than
 * references decide.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class PacketData extends JceStruct {
    private static final boolean assertionsOff = true;
    /**
     * Shared type sample for both map fields, holding one String-to-String entry; it is built on
     * the first read and reused afterwards.
     */
    public static Map<String, String> cacheMap;
    /**
     * Shared one-element byte array that tells the decoder to read tag 7 as a byte array.
     */
    public static byte[] cacheData;
    public short code = 0;
    public byte type = 0;
    public int sequence = 0;
    public int retry = 0;
    public String key = null;
    public String value = null;
    public byte[] data;
    public int length = 0;
    public Map<String, String> headers;
    public Map<String, String> extras;

    public PacketData() {
    }

    public PacketData(short code, byte type, int sequence, int retry, String key, String value, byte[] data, int length, Map<String, String> headers, Map<String, String> extras) {
        this.code = code;
        this.type = type;
        this.sequence = sequence;
        this.retry = retry;
        this.key = key;
        this.value = value;
        this.data = data;
        this.length = length;
        this.headers = headers;
        this.extras = extras;
    }

    @Override
    public void readFrom(JceDecoder decoder) {
        try {
            // Each read passes the current field value as the type sample and true for the
            // required flag.
            this.code = decoder.read(this.code, 1, true);
            this.type = decoder.read(this.type, 2, true);
            this.sequence = decoder.read(this.sequence, 3, true);
            this.retry = decoder.read(this.retry, 4, true);
            this.key = decoder.readString(5, true);
            this.value = decoder.readString(6, true);
            if (cacheData == null) {
                cacheData = new byte[]{0};
            }
            this.data = decoder.read(cacheData, 7, true);
            this.length = decoder.read(this.length, 8, true);
            if (cacheMap == null) {
                cacheMap = new HashMap();
                cacheMap.put("", "");
            }
            // The same cacheMap sample serves tags 9 and 10, because both fields are
            // String-to-String maps.
            this.headers = (Map) decoder.read((Object) cacheMap, 9, true);
            if (cacheMap == null) {
                cacheMap = new HashMap();
                cacheMap.put("", "");
            }
            this.extras = (Map) decoder.read((Object) cacheMap, 10, true);
        } catch (Exception e) {
            // Fields read before the failure stay assigned, and the hex dump shows this.data,
            // which still holds its previous value if tag 7 was not reached.
            e.printStackTrace();
            System.out.println(new StringBuilder(StringDecoder._se_v1("").intern()).append(HexUtils.bytesToHex(this.data)).toString());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeTo(JceEncoder encoder) {
        // These tags must match the tags in readFrom, or an encoded packet would decode into the
        // wrong fields.
        encoder.writeShort(this.code, 1);
        encoder.writeByte(this.type, 2);
        encoder.writeInt(this.sequence, 3);
        encoder.writeInt(this.retry, 4);
        encoder.writeString(this.key, 5);
        encoder.writeString(this.value, 6);
        encoder.writeBytes(this.data, 7);
        encoder.writeInt(this.length, 8);
        encoder.writeMap(this.headers, 9);
        encoder.writeMap(this.extras, 10);
    }

    @Override
    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.a(this.code, StringDecoder._se_v1("").intern());
        jceDisplayer.a(this.type, StringDecoder._se_v1("").intern());
        jceDisplayer.a(this.sequence, StringDecoder._se_v1("").intern());
        jceDisplayer.a(this.retry, StringDecoder._se_v1("").intern());
        jceDisplayer.a(this.key, StringDecoder._se_v1("").intern());
        jceDisplayer.a(this.value, StringDecoder._se_v1("").intern());
        jceDisplayer.a(this.data, StringDecoder._se_v1("").intern());
        jceDisplayer.a(this.length, StringDecoder._se_v1("").intern());
        jceDisplayer.a(this.headers, StringDecoder._se_v1("").intern());
        jceDisplayer.a(this.extras, StringDecoder._se_v1("").intern());
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // assertionsOff is a constant true, so a failed clone returns null instead of throwing
            // AssertionError.
            if (assertionsOff) {
                return null;
            }
            throw new AssertionError();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Also rejects null, since instanceof is false for null.
        if (!(obj instanceof PacketData)) {
            return false;
        }
        PacketData packetData = (PacketData) obj;
        // ObjectUtils.isEqual handles the primitives, strings and maps, while the byte array needs
        // Arrays.equals because arrays otherwise compare by reference.
        return ObjectUtils.isEqual(this.code, packetData.code) && ObjectUtils.isEqual(this.type, packetData.type) && ObjectUtils.isEqual(this.sequence, packetData.sequence) && ObjectUtils.isEqual(this.retry, packetData.retry) && ObjectUtils.isEqual(this.key, packetData.key) && ObjectUtils.isEqual(this.value, packetData.value) && java.util.Arrays.equals(this.data, packetData.data) && ObjectUtils.isEqual(this.length, packetData.length) && ObjectUtils.isEqual(this.headers, packetData.headers) && ObjectUtils.isEqual(this.extras, packetData.extras);
    }
}
