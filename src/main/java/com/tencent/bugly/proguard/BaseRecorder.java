package com.tencent.bugly.proguard;

import android.os.SystemClock;

import app.perf.stats.PerfSample;

/**
 * A frame recorder's common part: its state (started, paused) and the record it fills. Each frame
 * handed to {@link #notifyFrame} is counted under the number of vsyncs it missed (counts and
 * durations, 60 buckets), its time adds to the record's sample count (ms); frames that miss
 * {@link #STUCK_FRAMES} vsyncs or more count as stuck, those of {@link #BLOCK_MS} ms or more as
 * blocked. A frame that drew nothing and missed no vsync is idle and not counted. Every second of
 * counted frames updates the live sample ({@link FrameRateSample}) with the frame rate.
 */
public abstract class BaseRecorder {
    public static final long VSYNC_NANOS = 16_666_667L;
    public static final int STUCK_FRAMES = 3;
    public static final long BLOCK_MS = 700L;

    public volatile boolean started = false;
    public volatile boolean paused = false;
    public final PerfSample record = new PerfSample();
    public FrameRateSample config = null;

    private long secondFrames = 0;
    private long secondMs = 0;

    /** Starts a record under the tag; false when already started. */
    public boolean start(String tag, long interval) {
        if (started) {
            return false;
        }
        started = true;
        paused = false;
        setTag(tag);
        return true;
    }

    public boolean pause() {
        if (!started || paused) {
            return false;
        }
        paused = true;
        return true;
    }

    public boolean resume() {
        if (!started || !paused) {
            return false;
        }
        paused = false;
        return true;
    }

    public boolean stop() {
        if (!started) {
            return false;
        }
        started = false;
        paused = false;
        return true;
    }

    public boolean startRecording(String tag, long interval) {
        return start(tag, interval);
    }

    public boolean stopRecording() {
        return stop();
    }

    public boolean isRunning() {
        return started;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setConfig(FrameRateSample config) {
        this.config = config;
    }

    /** Begins a new record under the tag. */
    public synchronized void setTag(String tag) {
        record.reset();
        record.name = tag == null ? "" : tag;
        record.startTime = System.currentTimeMillis();
    }

    public PerfSample getRecord() {
        return record;
    }

    public synchronized void notifyFrame(FrameStats stats) {
        long costMs = stats.costNanos / 1_000_000L;
        int missed = (int) Math.min(record.counts.length - 1,
                Math.max(0L, (stats.costNanos + VSYNC_NANOS / 2) / VSYNC_NANOS - 1));
        if (!stats.dirty && missed == 0) {
            return;
        }
        record.sampleCount += costMs;
        record.counts[missed]++;
        record.durations[missed] += costMs;
        if (missed >= STUCK_FRAMES) {
            record.stuckCount++;
        }
        if (costMs >= BLOCK_MS) {
            record.blockCount++;
        }
        secondFrames++;
        secondMs += costMs;
        FrameRateSample holder = config;
        if (secondMs >= 1000L) {
            if (holder != null) {
                holder.update(SystemClock.uptimeMillis(), secondFrames * 1000f / secondMs);
            }
            secondFrames = 0;
            secondMs = 0;
        }
    }
}
