package com.tencent.bugly.proguard;

/**
 * Stands in for the monitor core that MonitorPlugin3 starts (on Android 4.3 and later); no file in the
 * tree says what it records, so this keeps only whether it was started.
 */
public class MonitorCore {
    private static final MonitorCore INSTANCE = new MonitorCore();

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public MonitorCore getInstance() {
            return INSTANCE;
        }
    }

    public volatile boolean started;

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
