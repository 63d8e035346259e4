/*
 * A JCE-encoded header record with tags 0 to 7 for type, code, data, name, time, tag, message and
 * extras, read and written with matching tag numbers. Only type and code are read as required. On
 * writing, type, code and time are always emitted, while data, name, tag, message and extras are
 * skipped when null. A default header has null data and extras, so tags 2 and 7 are absent from
 * its encoding until they are set.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

public final class ReportHeader extends JceStruct {
    public int code;
    public byte[] data;
    public Map<String, String> extras;
    public String message;
    public String name;
    public String tag;
    public long time;
    public byte type;
    /**
     * A one-byte array passed to the decoder as the template for the byte-array field at tag 2.
     */
    public static byte[] DEFAULT_DATA;
    public static Map<String, String> DEFAULT_EXTRAS;

    static {
        DEFAULT_DATA = new byte[1];
        DEFAULT_DATA[0] = 0;
        DEFAULT_EXTRAS = new HashMap<>();
        DEFAULT_EXTRAS.put("", "");
    }

    public ReportHeader() {
        this.type = (byte) 0;
        this.code = 0;
        this.data = null;
        this.name = "";
        this.time = 0L;
        this.tag = "";
        this.message = "";
        this.extras = null;
    }

    public ReportHeader(byte type, int code, byte[] data, String name, long time, String tag, String msg, Map<String, String> extras) {
        this.type = type;
        this.code = code;
        this.data = data;
        this.name = name;
        this.time = time;
        this.tag = tag;
        this.message = msg;
        this.extras = extras;
    }

    @Override
    public void readFrom(JceDecoder input) {
        this.type = input.read(this.type, 0, true);
        this.code = input.read(this.code, 1, true);
        this.data = input.read(DEFAULT_DATA, 2, false);
        this.name = input.readString(3, false);
        // time is read as optional although writeTo always writes it.
        this.time = input.read(this.time, 4, false);
        this.tag = input.readString(5, false);
        this.message = input.readString(6, false);
        this.extras = (Map) input.read((Object) DEFAULT_EXTRAS, 7, false);
    }

    @Override
    public void writeTo(JceEncoder output) {
        output.writeObject(this.type, 0);
        output.writeObject(this.code, 1);
        if (this.data != null) {
            output.writeObject(this.data, 2);
        }
        if (this.name != null) {
            output.writeObject(this.name, 3);
        }
        output.writeObject(this.time, 4);
        if (this.tag != null) {
            output.writeObject(this.tag, 5);
        }
        if (this.message != null) {
            output.writeObject(this.message, 6);
        }
        if (this.extras != null) {
            output.writeObject(this.extras, 7);
        }
    }
}
