/*
 * A JCE-encoded report record whose eight fields map to tags 0 to 7, and readFrom and writeTo must
 * use the same tag for each field. Tags 0 and 1, timestamp and level, are read as required and the
 * rest as optional. writeTo always writes timestamp, level and enabled, but omits any null string
 * or map. A new bundle has a null params map, so tag 5 is left out of its encoding until params is
 * set.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

public final class ReportBundle extends JceStruct {
    public String content;
    public boolean enabled;
    public byte level;
    public Map<String, String> params;
    public String subtitle;
    public String summary;
    public long timestamp;
    public String title;
    /**
     * A template map handed to the decoder when reading tag 5. Its single entry gives the decoder
     * a key and value of String type to follow.
     */
    public static Map<String, String> DEFAULT_PARAMS;

    static {
        DEFAULT_PARAMS = new HashMap<>();
        DEFAULT_PARAMS.put("", "");
    }

    public ReportBundle() {
        this.timestamp = 0L;
        this.level = (byte) 0;
        this.title = "";
        this.subtitle = "";
        this.summary = "";
        this.params = null;
        this.content = "";
        this.enabled = true;
    }

    public ReportBundle(long timestamp, byte level, String title, String subtitle, String summary, Map<String, String> params, String content, boolean enabled) {
        this.timestamp = timestamp;
        this.level = level;
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
        this.params = params;
        this.content = content;
        this.enabled = enabled;
    }

    @Override
    public void readFrom(JceDecoder input) {
        this.timestamp = input.read(this.timestamp, 0, true);
        this.level = input.read(this.level, 1, true);
        this.title = input.readString(2, false);
        this.subtitle = input.readString(3, false);
        this.summary = input.readString(4, false);
        this.params = (Map) input.read((Object) DEFAULT_PARAMS, 5, false);
        this.content = input.readString(6, false);
        this.enabled = input.read(this.enabled, 7, false);
    }

    @Override
    public void writeTo(JceEncoder output) {
        output.writeObject(this.timestamp, 0);
        output.writeObject(this.level, 1);
        if (this.title != null) {
            output.writeObject(this.title, 2);
        }
        if (this.subtitle != null) {
            output.writeObject(this.subtitle, 3);
        }
        if (this.summary != null) {
            output.writeObject(this.summary, 4);
        }
        if (this.params != null) {
            output.writeObject(this.params, 5);
        }
        if (this.content != null) {
            output.writeObject(this.content, 6);
        }
        output.writeObject(this.enabled, 7);
    }
}
