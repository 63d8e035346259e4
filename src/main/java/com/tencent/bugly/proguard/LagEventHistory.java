package com.tencent.bugly.proguard;

/**
 * The history of events told during a lag, read by {@code app.torlavo.LagReporter} for a time
 * range. Nothing in the tree records such events, so no range holds any.
 */
public class LagEventHistory {

    public static class d_2 {
        public static final d_2 a = new d_2();

        /** The events told between start and end, or null when there are none. */
        public String a(long start, long end) {
            return null;
        }
    }
}
