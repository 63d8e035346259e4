// Stand-in for the cast device as device discovery (Play services) would report it: builds a
// CastDevice through the library's package-private constructor, with no network address.
package com.google.android.gms.cast;

import java.util.ArrayList;

public final class CastDevices {
    private CastDevices() {
    }

    public static CastDevice create(String deviceId, String friendlyName, String modelName) {
        return new CastDevice(deviceId, null, friendlyName, modelName, null, 0, new ArrayList<>(),
                0, -1, null, null, 0, null, null, null, false, null, null, null);
    }
}
