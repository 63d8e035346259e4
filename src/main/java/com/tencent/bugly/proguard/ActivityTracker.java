package com.tencent.bugly.proguard;

import android.os.SystemClock;

/**
 * Splits the app's time into periods: {@link #start()} opens one, {@link #flush()} closes the open
 * one (keeping it as the last record) and opens the next. The periods are measured in the calling
 * thread's CPU time or, by default, in uptime.
 */
public class ActivityTracker {

    /** One closed period: its name, its start and its length (milliseconds). */
    public static class ActivityRecord {
        public final String name;
        public final long startMillis;
        public final long durationMillis;

        public ActivityRecord(String name, long startMillis, long durationMillis) {
            this.name = name;
            this.startMillis = startMillis;
            this.durationMillis = durationMillis;
        }
    }

    private final boolean threadTime;
    private long openedAt = -1L;
    private String openName;
    private ActivityRecord last;

    public ActivityTracker(boolean threadTime) {
        this.threadTime = threadTime;
    }

    private long now() {
        return threadTime ? SystemClock.currentThreadTimeMillis() : SystemClock.uptimeMillis();
    }

    public synchronized void start() {
        openedAt = now();
        openName = SceneTracker.getCurrentSceneOrActivityName();
    }

    public synchronized void flush() {
        if (openedAt < 0) {
            return;
        }
        long now = now();
        last = new ActivityRecord(openName, openedAt, now - openedAt);
        openedAt = now;
        openName = SceneTracker.getCurrentSceneOrActivityName();
    }

    public synchronized ActivityRecord peekLast() {
        return last;
    }
}
