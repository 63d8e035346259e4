/*
 * Frames a request or response as a 4-byte length prefix followed by an encoded PacketData header.
 * The header's data field holds the encoded body map. Packet type 2 uses the nested map `data`;
 * type 3, set by initMap, uses the flat `encodedMap`. encode writes the body into packet.data
 * first and then the header. The decode methods read the header past the prefix and then parse
 * packet.data against a shared static template map. Service type, servant name and function name
 * are kept in the packet's retry, key and value fields.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class JceRequestPacketWrapper extends CachedPacket {
    /**
     * Size in bytes of the length prefix that encode writes and the decoders skip.
     */
    public static final int HEADER_LENGTH = 4;

    public JceRequestPacketWrapper() {
        // Without a flag the wrapper is a type 2 packet with the nested body map and request id 0.
        packet = new PacketData();
        requestId = 0;
        packet.type = 2;
    }

    public JceRequestPacketWrapper(boolean aIsRequest) {
        this.packet = new PacketData();
        this.requestId = 0;
        // Passing true runs initMap, which makes the packet type 3 after the superclass setup;
        // false leaves it as type 2.
        if (aIsRequest) {
            this.initMap();
        } else {
            this.packet.type = 2;
        }

    }

    public void setRequestId(int i) {
        this.requestId = i;
    }

    public void readFrom(JceDecoder dh) {
        this.packet.readFrom(dh);
    }

    public void writeTo(JceEncoder dv) {
        this.packet.writeTo(dv);
    }

    public void display(StringBuilder sb, int l) {
        this.packet.display(sb, l);
    }

    @Override
    public void decode(byte[] data) {
        // Input shorter than the length prefix cannot hold a header and is rejected.
        if (data.length < 4) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else {
            try {
                // The 4 passed here is the size of the length prefix, so header parsing starts
                // after it.
                JceDecoder headerDecoder = new JceDecoder(data, 4);
                headerDecoder.charset = charsetName;
                this.readFrom(headerDecoder);
                // Type 3 bodies are parsed into the flat map; any other type goes into the nested
                // map.
                if (packet.type == 3) {
                    JceDecoder simpleDecoder = new JceDecoder(packet.data);
                    simpleDecoder.charset = charsetName;
                    // The template is created on first use and shared by all instances; its single
                    // entry with an empty key and empty byte array tells readMap the key and value
                    // types.
                    if (simpleDataMap == null) {
                        simpleDataMap = new HashMap<>();
                        simpleDataMap.put("", new byte[0]);
                    }
                    encodedMap = (HashMap<String, byte[]>) simpleDecoder.readMap(simpleDataMap, 0, false);
                } else {
                    JceDecoder bodyDecoder = new JceDecoder(this.packet.data);
                    bodyDecoder.charset = charsetName;
                    if (complexDataMap == null) {
                        complexDataMap = new HashMap<>();
                        HashMap<String, byte[]> inner = new HashMap<>();
                        inner.put("", new byte[0]);
                        complexDataMap.put("", inner);
                    }

                    this.data = (HashMap<String, HashMap<String, byte[]>>) bodyDecoder.readMap(complexDataMap, 0, false);
                    // The cache is replaced with an empty map so values cached from earlier data
                    // are not returned for the new body.
                    cache = new HashMap<>();
                }

            } catch (Exception e) {
                // Any parsing failure is rethrown unchecked with the original exception as its
                // cause.
                throw new RuntimeException(e);
            }
        }
    }

    public void setServiceType(int serviceType) {
        packet.retry = serviceType;
    }

    @Override
    public <T> void put2(String key, T value) {
        // Keys that start with the reserved prefix are rejected, and the offending key is appended
        // to the message; all other keys go to the superclass.
        if (key.startsWith(StringDecoder._se_v1("").intern())) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + key);
        } else {
            super.put2(key, value);
        }
    }

    @Override
    public void decodeBytes(byte[] data) {
        // Unlike decode, the body is parsed into the nested map whatever the packet type is.
        if (data.length < 4) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else {
            try {
                JceDecoder headerDecoder = new JceDecoder(data, 4);
                headerDecoder.charset = charsetName;
                this.readFrom(headerDecoder);
                JceDecoder bodyDecoder = new JceDecoder(this.packet.data);
                bodyDecoder.charset = charsetName;
                if (complexDataMap == null) {
                    complexDataMap = new HashMap<>();
                    HashMap<String, byte[]> inner = new HashMap<>();
                    inner.put("", new byte[0]);
                    complexDataMap.put("", inner);
                }

                this.data = (HashMap<String, HashMap<String, byte[]>>) bodyDecoder.readMap(complexDataMap, 0, false);
                cache = new HashMap<>();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public byte[] encode() {
        // A type 2 request needs non-empty servant and function names; other types only have null
        // names replaced by empty strings.
        if (this.packet.type == 2) {
            if (this.packet.key.equals("")) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }

            if (this.packet.value.equals("")) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
        } else {
            if (this.packet.key == null) {
                this.packet.key = "";
            }

            if (this.packet.value == null) {
                this.packet.value = "";
            }
        }

        // The body is encoded first so that packet.data holds it when the header is serialized
        // below.
        JceEncoder bos = new JceEncoder(0);
        bos.charset = charsetName;
        if (this.packet.type == 2) {
            bos.writeMap(this.data, 0);
        } else {
            bos.writeMap(encodedMap, 0);
        }

        this.packet.data = bos.toByteArray();
        bos = new JceEncoder(0);
        bos.charset = charsetName;
        this.writeTo(bos);
        byte[] sBuffer = bos.toByteArray();
        // The prefix counts its own 4 bytes, so a 20-byte header gives a prefix value of 24 and a
        // 24-byte array, written big-endian by ByteBuffer.
        int totalLength = 4 + sBuffer.length;
        ByteBuffer tBuffer = ByteBuffer.allocate(totalLength);
        tBuffer.putInt(totalLength).put(sBuffer);
        tBuffer.flip();
        return tBuffer.array();
    }

    @Override
    public void decodeMap(byte[] data) {
        // Like decode for type 3, but the body is parsed into the flat map without checking the
        // type and without resetting the cache.
        if (data.length < 4) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else {
            try {
                JceDecoder headerDecoder = new JceDecoder(data, 4);
                headerDecoder.charset = charsetName;
                this.readFrom(headerDecoder);
                JceDecoder bodyDecoder = new JceDecoder(this.packet.data);
                bodyDecoder.charset = charsetName;
                if (simpleDataMap == null) {
                    simpleDataMap = new HashMap<>();
                    simpleDataMap.put("", new byte[0]);
                }

                encodedMap = (HashMap<String, byte[]>) bodyDecoder.readMap(simpleDataMap, 0, false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void initMap() {
        super.initMap();
        // The type is set after super.initMap so that encode and decode take the flat-map path for
        // this packet.
        this.packet.type = 3;
    }

    public void setFuncName(String funcName) {
        packet.value = funcName;
    }

    public void setServantName(String servantName) {
        packet.key = servantName;
    }

    /**
     * Writes header fields with tags 1 to 7 directly, including requestId as tag 5, around the
     * nested body. There is no length prefix, and packet.data is left unchanged.
     */
    public byte[] encodeHeader() {
        JceEncoder bos = new JceEncoder(0);
        bos.charset = charsetName;
        bos.writeMap(this.data, 0);
        byte[] data = bos.toByteArray();
        bos = new JceEncoder(0);
        bos.charset = charsetName;
        bos.writeInt(packet.type, 1);
        bos.writeInt(packet.sequence, 2);
        bos.writeInt(packet.retry, 3);
        bos.writeInt(packet.code, 4);
        bos.writeInt(requestId, 5);
        bos.writeBytes(data, 6);
        bos.writeMap(packet.extras, 7);
        return bos.toByteArray();
    }

    public JceRequestPacketWrapper cloneRequest() {
        // The copy carries over only service type, servant, function and charset; it is a type 2
        // packet with request id 0 and no body.
        JceRequestPacketWrapper req = new JceRequestPacketWrapper();
        int serviceType = this.getServiceType();
        req.packet.retry = serviceType;
        String servantName = this.getServantName();
        req.packet.key = servantName;
        String funcName = this.getFuncName();
        req.packet.value = funcName;
        req.charsetName = charsetName;
        return req;
    }

    public String getFuncName() {
        return packet.value;
    }

   public int requestId;

    public int getRequestId() {
        return this.requestId;
    }

    public int getServiceType() {
        return packet.retry;
    }

    public String getServantName() {
        return packet.key;
    }
    public PacketData packet;

    /**
     * These static templates are shared across all instances and are used only as readMap type
     * prototypes.
     */
    public static HashMap<String, byte[]> simpleDataMap;
    public static HashMap<String, HashMap<String, byte[]>> complexDataMap;
}
