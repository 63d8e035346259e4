/*
 * Measures the interval between consecutive display frames for the recording session managed by
 * BaseRecorder. While open, it is registered with FrameManager for doFrame callbacks, and
 * ActivityDrawMonitor's draw callback marks whether a draw happened since the last frame. Each
 * valid frame feeds the interval and that draw flag into FrameStats, and the stats are then passed
 * to notifyFrame. Every lifecycle override acts only when the matching super call succeeds.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RequiresApi;

import com.tencent.bugly.common.looper.FrameManager;
import com.tencent.bugly.common.looper.IFrame;

@RequiresApi(api = 16)
public final class FrameRecorder extends BaseRecorder implements IFrame, ActivityDrawMonitor.DrawCallback {
    public long lastFrameTime;

    public ActivityDrawMonitor scheduler = null;
    public boolean dirty = false;
    public FrameStats frameStats;

    public FrameRecorder() {
        lastFrameTime = 0;
        frameStats = new FrameStats();
        scheduler = ActivityDrawMonitor.getInstance();
    }

    @Override
    public void draw() {
        dirty = true;
    }

    @Override
    public boolean start(String activityName, long startTime) {
        if (!super.start(activityName, startTime)) {
            return false;
        }
        lastFrameTime = 0;
        if (scheduler != null) {
            scheduler.addListener(this);
        }
        FrameManager.Companion.register(this);
        return true;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // The first frame after start or resume (lastFrameTime 0), or a timestamp earlier than the
        // last one, only sets the baseline and reports nothing. Example: frames at 16,000,000 ns
        // and 33,000,000 ns report a difference of 17,000,000 ns.
        if (frameTimeNanos < lastFrameTime || lastFrameTime == 0) {
            lastFrameTime = frameTimeNanos;
            return;
        }

        long frameDiff = frameTimeNanos - lastFrameTime;
        // With a draw monitor, the flag is consumed and cleared so that each draw is attributed to
        // exactly one frame. Without a monitor, every frame counts as drawn.
        boolean dirty = false;
        if (scheduler != null) {
            dirty = this.dirty;
            this.dirty = false;
        } else {
            dirty = true;
        }
        lastFrameTime = frameTimeNanos;
        frameStats.update(frameTimeNanos, frameDiff, dirty);
        notifyFrame(frameStats);
    }

    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }

        // Stops frame callbacks but keeps the draw listener attached; only stop removes it.
        FrameManager.Companion.unRegister(this);
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) {
            return false;
        }
        // Clears the baseline so that the time spent paused is not reported as one long frame.
        lastFrameTime = 0;
        FrameManager.Companion.register(this);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        lastFrameTime = 0;
        if (null != scheduler) {
            scheduler.removeListener(this);
        }
        FrameManager.Companion.unRegister(this);
        return true;
    }

    @Override
    public boolean isOpen() {
        return started && !isPaused();
    }
}
