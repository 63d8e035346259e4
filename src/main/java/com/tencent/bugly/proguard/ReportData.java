/*
 * Encodes and decodes a batch of user/session records in the tagged binary format, using tags 0 to
 * 4 in field order. Only the scene is required when read, and writeTo skips null fields.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A batch of user/session records (command 840): its scene, process, time and records. */
public final class ReportData extends JceStruct {
    /**
     * A one-element list and a one-entry map, handed to the decoder as prototypes for tags 3 and
     * 4; readFrom never writes them.
     */
    public static final List<ReportBundle> DEFAULT_BUNDLES = new ArrayList<>();
    public static final Map<String, String> DEFAULT_EXTRAS = new HashMap<>();

    static {
        DEFAULT_BUNDLES.add(new ReportBundle());
        DEFAULT_EXTRAS.put("", "");
    }

    public int scene;
    public String processName = "";
    public long timestamp;
    public List<ReportBundle> bundles;
    public Map<String, String> extras;

    @Override
    public void readFrom(JceDecoder decoder) {
        scene = decoder.read(scene, 0, true);
        processName = decoder.readString(1, false);
        timestamp = decoder.read(timestamp, 2, false);
        bundles = (List<ReportBundle>) decoder.read((Object) DEFAULT_BUNDLES, 3, false);
        extras = (Map<String, String>) decoder.read((Object) DEFAULT_EXTRAS, 4, false);
    }

    @Override
    public void writeTo(JceEncoder encoder) {
        // scene and timestamp are always written, even when zero.
        encoder.writeInt(scene, 0);
        if (processName != null) {
            encoder.writeString(processName, 1);
        }
        encoder.writeLong(timestamp, 2);
        if (bundles != null) {
            encoder.writeCollection(bundles, 3);
        }
        if (extras != null) {
            encoder.writeMap(extras, 4);
        }
    }
}
