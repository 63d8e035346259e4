/*
 * Watches a Looper by posting itself to the looper's Handler. start marks the watchdog busy and
 * records the start time, and run on the looper thread marks it idle again. getState and
 * isTimedOut compare the time since start against timeoutMs. captureStackTrace suspends the
 * watched thread, records its stack into a list bounded to 32 samples, and collectRecentSamples
 * hands out recent samples once each. The samples list is guarded by synchronizing on itself,
 * while idle, startTime and timeoutMs are plain fields.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.rmonitor.base.thread.suspend.ThreadSuspend;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LooperWatchdog implements Runnable {

    /**
     * Upper bound on stored samples; the oldest are dropped first when a new one is added.
     */
    public static final int MAX_SAMPLE_COUNT = 32;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DELAYED = 1;
    public static final int STATE_BLOCKED = 3;

    public final List<MessageRecord> samples = new LinkedList<>();
    public final Handler handler;
    public long timeoutMs;
    public final String name;
    public final long baseTimeoutMs;

    public boolean idle;
    public long startTime;

    /**
     * The given time becomes both the current and the base timeout, and the watchdog starts idle,
     * so the first start() proceeds.
     */
    public LooperWatchdog(Handler handler, String name, long elapsedTime) {
        this.handler = handler;
        this.name = name;
        this.timeoutMs = elapsedTime;
        this.baseTimeoutMs = this.timeoutMs;

        idle = true;
    }

    /**
     * Restores the constructor's timeout after setTimeoutMs has changed it.
     */
    public void resetTimeout() {
        timeoutMs = baseTimeoutMs;
    }

    /**
     * Running here means the looper reached this post, so the watched thread is not stuck behind
     * earlier messages.
     */
    @Override
    public void run() {
        idle = true;
        resetTimeout();
    }

    /**
     * Example with startTime 1000 and timeout 5000: uptime 4000 gives 3000 < 5000, so DELAYED,
     * while uptime 6000 gives BLOCKED.
     */
    public int getState() {
        if (idle) {
            return STATE_IDLE;
        } else if ((SystemClock.uptimeMillis() - startTime) < timeoutMs) {
            return STATE_DELAYED;
        } else {
            return STATE_BLOCKED;
        }
    }

    /**
     * Compares wall-clock timestamps. A sample qualifies only if it is not yet enabled and younger
     * than duration, and it is then marked enabled so later calls skip it. With now 10000 and
     * duration 3000, a sample at 8000 qualifies and one at 6500 does not.
     */
    public List<MessageRecord> collectRecentSamples(long duration) {
        long now = System.currentTimeMillis();
        List<MessageRecord> curSamples;
        synchronized (samples) {
            curSamples = new ArrayList<>(samples.size());
            for (int i = 0; i < samples.size(); i++) {
                MessageRecord sample = samples.get(i);
                if ((!sample.isEnabled()) && (now - sample.getTimestamp() < duration)) {
                    curSamples.add(sample);
                    sample.setEnabled(true);
                }
            }
        }
        return curSamples;
    }

    public Looper getLooper() {
        return handler.getLooper();
    }

    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public String getName2() {
        return name;
    }

    public Thread getThread2() {
        return handler.getLooper().getThread();
    }

    public long getElapsedTime() {
        return SystemClock.uptimeMillis() - startTime;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Uses >=, so exactly startTime + timeoutMs already counts as timed out, matching getState's
     * BLOCKED.
     */
    public boolean isTimedOut() {
        return !idle && (SystemClock.uptimeMillis() >= startTime + timeoutMs);
    }

    public void captureStackTrace() {
        StringBuilder stackTraceBuilder = new StringBuilder(1024);
        long start = System.nanoTime();
        try {
            // The suspend token is released in finally so the watched thread resumes even if
            // getStackTrace throws.
            long suspendToken = ThreadSuspend.f().d(getThread2());
            StackTraceElement[] stackTrace;
            try {
                stackTrace = getThread2().getStackTrace();
            } finally {
                ThreadSuspend.f().b(suspendToken);
            }
            if (stackTrace.length == 0) {
                stackTraceBuilder.append(H7d278fb7._se_v1("").intern());
            } else {
                for (StackTraceElement trace : stackTrace) {
                    stackTraceBuilder.append(trace);
                    stackTraceBuilder.append(H7d278fb7._se_v1("").intern());

                }
            }
        } catch (SecurityException e) {
            stackTraceBuilder.append(H7d278fb7._se_v1("").intern());
            stackTraceBuilder.append(e.getMessage());
            stackTraceBuilder.append(H7d278fb7._se_v1("").intern());
            LogHelper.warnThrowable(e);
        }
        long end = System.nanoTime();

        MessageRecord sample = new MessageRecord(stackTraceBuilder.toString(), System.currentTimeMillis());
        // Stores how long the capture took in nanoseconds.
        sample.position = end - start;
        sample.setTag(getThread2().getName());
        synchronized (samples) {
            // Trimming before adding keeps the list at no more than 32 entries.
            while (samples.size() >= MAX_SAMPLE_COUNT) {
                samples.remove(0);
            }
            samples.add(sample);
        }
    }

    public void start() {
        // Returns without posting while a previous post is pending, so at most one self-post is
        // outstanding.
        if (!idle) {
            return;
        }
        idle = false;
        startTime = SystemClock.uptimeMillis();
        handler.post(this);
    }
}
