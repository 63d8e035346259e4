/*
 * Holds five client-identity strings and serializes them as a JCE struct under tags 0 to 4, with
 * readFrom and writeTo using the same tag per field.
 */
package com.tencent.bugly.proguard;

public final class ClientInfo extends JceStruct implements Cloneable {
    public String processName;
    public String packageName;
    public String versionName;
    public String deviceId;
    public String channel;

    /**
     * Empty strings rather than nulls, so writeTo writes every tag for an instance built with this
     * constructor.
     */
    public ClientInfo() {
        processName = "";
        packageName = "";
        versionName = "";
        deviceId = "";
        channel = "";

    }

    public ClientInfo(String pName, String pPackName, String vName, String dId, String c) {
        processName = pName;
        packageName = pPackName;
        versionName = vName;
        deviceId = dId;
        channel = c;
    }

    @Override
    public void display(StringBuilder sb, int l) {
    }

    @Override
    public void readFrom(JceDecoder _is) {
        // Only tag 0 is read as required and tags 1 to 4 as optional; writeTo mirrors this by
        // always writing tag 0 and skipping optional fields that are null.
        processName = _is.readString(0, true);
        packageName = _is.readString(1, false);
        versionName = _is.readString(2, false);
        deviceId = _is.readString(3, false);
        channel = _is.readString(4, false);
    }

    @Override
    public void writeTo(JceEncoder _os) {
        _os.writeString(processName, 0);
        if (packageName != null) {
            _os.writeString(packageName, 1);
        }
        if (versionName != null) {
            _os.writeString(versionName, 2);
        }

        if (deviceId != null) {
            _os.writeString(deviceId, 3);
        }
        if (channel != null) {
            _os.writeString(channel, 4);
        }
    }

}
