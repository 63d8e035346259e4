/*
 * Attaches a FrameMetricsMonitor only after BaseRecorder accepts start, and releases it only after
 * BaseRecorder accepts stop. Frames are passed on only while the recorder is started and not
 * paused.
 */
package com.tencent.bugly.proguard;

import android.os.Build;
import android.os.Handler;

import androidx.annotation.RequiresApi;

import com.tencent.bugly.common.thread.ThreadManager;

/**
 * The frame recorder for API 26 and later: the rendered frames' metrics of each started activity
 * ({@link FrameMetricsMonitor}), counted on the monitor thread.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public final class JobStrategy extends BaseRecorder implements FrameMetricsMonitor.FrameCallback {
    public FrameMetricsMonitor monitor = null;

    @Override
    public boolean start(String tag, long interval) {
        if (!super.start(tag, interval)) {
            return false;
        }
        // The handler on the monitor thread's looper makes frame callbacks run on that thread, so
        // notifyFrame runs there too.
        monitor = new FrameMetricsMonitor(this, new Handler(ThreadManager.getMonitorThreadLooper()));
        monitor.start();
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        if (monitor != null) {
            monitor.stop();
            monitor = null;
        }
        return true;
    }

    @Override
    public void onFrameStats(FrameStats stats) {
        // Callbacks can still arrive while paused or just after stopping; those frames are
        // dropped.
        if (started && !isPaused()) {
            notifyFrame(stats);
        }
    }
}
