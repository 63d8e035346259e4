package adservice;

import android.net.TrafficStats;

/**
 * Stands in for Play services' thread traffic-tag helper: the advertising-id report's request is
 * counted under the given tag, and the tag is cleared afterwards.
 */
public final class ApiCallback {

    private ApiCallback() {
    }

    public static void begin(int tag) {
        TrafficStats.setThreadStatsTag(tag);
    }

    public static void end() {
        TrafficStats.clearThreadStatsTag();
    }
}
