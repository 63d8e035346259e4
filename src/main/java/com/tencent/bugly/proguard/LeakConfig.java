package com.tencent.bugly.proguard;

/** The leak monitor's settings: its switch, how many checks before a leak, the dump's flags and mode. */
public class LeakConfig {
    /** Flag bit: dump the whole heap, not only live objects. */
    public static final int FLAG_FULL_HEAP = 1;

    public boolean enabled = true;
    /** Checks (5 s apart, each after a GC) before a still-held object counts as leaked. */
    public int maxCount = 5;
    /** Keep the watched object's key after a check that found no leak. */
    public boolean useLocalCache;
    public int flags;
    public int dumpOption;

    public boolean isEnabled() {
        return enabled;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isUseLocalCache() {
        return useLocalCache;
    }

    public boolean hasFlagBit() {
        return (flags & FLAG_FULL_HEAP) != 0;
    }
}
