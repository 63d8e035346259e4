package com.tencent.bugly.proguard;

import android.os.Build;
import android.view.FrameMetrics;

import androidx.annotation.RequiresApi;

/** The last frame seen: when it began, how long it took and whether anything was drawn in it. */
public class FrameStats {
    public long frameTimeNanos;
    public long costNanos;
    public boolean dirty;

    /** A frame from the Choreographer: its start, the time since the one before, and whether a view drew. */
    public void update(long frameTimeNanos, long costNanos, boolean dirty) {
        this.frameTimeNanos = frameTimeNanos;
        this.costNanos = costNanos;
        this.dirty = dirty;
    }

    /** A rendered frame from the window's frame metrics (API 26). */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void update(FrameMetrics metrics) {
        this.frameTimeNanos = metrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP);
        this.costNanos = metrics.getMetric(FrameMetrics.TOTAL_DURATION);
        this.dirty = true;
    }
}
