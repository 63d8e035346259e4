/*
 * Gives named accessors over the inherited packet object, whose fields the constructor
 * initialises. Accessor names differ from the fields they touch: code maps to length, flag to
 * type, serial to sequence and version to code. The two extras readers turn values from the extras
 * map into an int or a string.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class ProtocolPacket extends JceRequestPacketWrapper {

    public static final long PROTOCOL_VERSION = 1L;

    /**
     * Defaults give version 2, an empty body and empty maps, so getters return non-null values
     * until a setter stores null.
     */
    public ProtocolPacket() {
        PacketData packet = this.packet;
        packet.code = 2;
        packet.type = 0;
        packet.sequence = 0;
        packet.length = 0;
        packet.data = new byte[0];
        packet.headers = new HashMap<>();
        this.packet.extras = new HashMap<>();
    }

    public void setBody(byte[] body) {
        this.packet.data = body;
    }

    public void setCode(int code) {
        this.packet.length = code;
    }

    public void setExtras(Map<String, String> map) {
        this.packet.extras = map;
    }

    public void setFlag(byte flag) {
        this.packet.type = flag;
    }

    public void setHeaders(Map<String, String> map) {
        this.packet.headers = map;
    }

    public void setSerial(int serial) {
        this.packet.sequence = serial;
    }

    public void setVersion(short version) {
        this.packet.code = version;
        // Only version 3 triggers initMap; any other value is just stored.
        if (version == 3) {
            initMap();
        }
    }

    public byte[] getBody() {
        return this.packet.data;
    }

    public int getCode() {
        return this.packet.length;
    }

    public Map<String, String> getExtras() {
        return this.packet.extras;
    }

    public byte getFlag() {
        return this.packet.type;
    }

    public Map<String, String> getHeaders() {
        return this.packet.headers;
    }

    public int getSerial() {
        return this.packet.sequence;
    }

    public short getVersion() {
        return this.packet.code;
    }

    public int getIntExtra() {
        String strValue = this.packet.extras.get(StringDecoder._se_v1("").intern());
        if (strValue != null) {
            // An absent key yields 0; a present but non-numeric value makes parseInt throw
            // NumberFormatException, which is not caught here.
            return Integer.parseInt(strValue);
        }
        return 0;
    }

    public String getStringExtra() {
        String value = this.packet.extras.get(StringDecoder._se_v1("").intern());
        if (value != null) {
            return value;
        }
        return "";
    }
}
