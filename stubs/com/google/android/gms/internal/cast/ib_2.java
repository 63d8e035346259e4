// Stand-in for the cast framework's internal usage-analytics logger (in Play services): the
// events it is given are counted here and sent nowhere.
package com.google.android.gms.internal.cast;

import java.util.EnumMap;
import java.util.Map;

public final class ib_2 {
    public enum zzml { zzad }

    private static final Map<zzml, Integer> COUNTS = new EnumMap<>(zzml.class);

    private ib_2() {
    }

    public static synchronized void d(zzml event) {
        COUNTS.merge(event, 1, Integer::sum);
    }
}
