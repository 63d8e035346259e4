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
    public void a(oa_2 input) {
        this.type = input.a(this.type, 0, true);
        this.code = input.a(this.code, 1, true);
        this.data = input.a(DEFAULT_DATA, 2, false);
        this.name = input.b(3, false);
        this.time = input.a(this.time, 4, false);
        this.tag = input.b(5, false);
        this.message = input.b(6, false);
        this.extras = (Map) input.a((Object) DEFAULT_EXTRAS, 7, false);
    }

    @Override
    public void a(pa_2 output) {
        output.a(this.type, 0);
        output.a(this.code, 1);
        if (this.data != null) {
            output.a(this.data, 2);
        }
        if (this.name != null) {
            output.a(this.name, 3);
        }
        output.a(this.time, 4);
        if (this.tag != null) {
            output.a(this.tag, 5);
        }
        if (this.message != null) {
            output.a(this.message, 6);
        }
        if (this.extras != null) {
            output.a(this.extras, 7);
        }
    }
}
