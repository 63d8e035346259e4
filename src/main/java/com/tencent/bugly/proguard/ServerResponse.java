/*
 * Encodes and decodes the server's strategy answer in the tagged binary format. Tags 0 to 4 (the
 * three switches and the two channels) are required when read, and tags 5 to 8 are optional.
 * writeTo writes every field except a null extraInfo or remoteConfig.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

/** The strategy the report server answers with (command 510), as the upload decodes it. */
public final class ServerResponse extends JceStruct {
    /**
     * Prototypes the decoder is given for tags 5 and 6; readFrom never changes them.
     */
    public static final ExtraInfo DEFAULT_EXTRA = new ExtraInfo();
    public static final Map<String, String> DEFAULT_CONFIG = new HashMap<>();

    static {
        DEFAULT_CONFIG.put("", "");
    }

    /**
     * The three switches start on, and readFrom passes each current value to the decoder as its
     * default.
     */
    public boolean crashReportEnabled = true;
    public boolean statEnabled = true;
    public boolean userInfoEnabled = true;
    public String primaryChannel = "";
    public String secondaryChannel = "";
    public ExtraInfo extraInfo;
    public Map<String, String> remoteConfig;
    public long strategyId;
    public int maxCount;

    /** Extra named information of the strategy. */
    public static final class ExtraInfo extends JceStruct {
        /**
         * Tag 0, optional; a null name is left out when written.
         */
        public String name = "";

        @Override
        public void readFrom(JceDecoder decoder) {
            name = decoder.readString(0, false);
        }

        @Override
        public void writeTo(JceEncoder encoder) {
            if (name != null) {
                encoder.writeString(name, 0);
            }
        }
    }

    @Override
    public void readFrom(JceDecoder decoder) {
        crashReportEnabled = decoder.read(crashReportEnabled, 0, true);
        statEnabled = decoder.read(statEnabled, 1, true);
        userInfoEnabled = decoder.read(userInfoEnabled, 2, true);
        primaryChannel = decoder.readString(3, true);
        secondaryChannel = decoder.readString(4, true);
        extraInfo = (ExtraInfo) decoder.readStruct(DEFAULT_EXTRA, 5, false);
        remoteConfig = (Map<String, String>) decoder.read((Object) DEFAULT_CONFIG, 6, false);
        // As with the switches, the current strategyId and maxCount go in as the decoder's
        // defaults.
        strategyId = decoder.read(strategyId, 7, false);
        maxCount = decoder.read(maxCount, 8, false);
    }

    @Override
    public void writeTo(JceEncoder encoder) {
        // Tags 0, 1, 2, 7 and 8 are written unconditionally, so a round trip keeps zero and false
        // values.
        encoder.writeBoolean(crashReportEnabled, 0);
        encoder.writeBoolean(statEnabled, 1);
        encoder.writeBoolean(userInfoEnabled, 2);
        encoder.writeString(primaryChannel, 3);
        encoder.writeString(secondaryChannel, 4);
        if (extraInfo != null) {
            encoder.writeStruct(extraInfo, 5);
        }
        if (remoteConfig != null) {
            encoder.writeMap(remoteConfig, 6);
        }
        encoder.writeLong(strategyId, 7);
        encoder.writeInt(maxCount, 8);
    }
}
