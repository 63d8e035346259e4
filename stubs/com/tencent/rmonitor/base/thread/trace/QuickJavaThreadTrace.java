/*
 * setup clamps the interval to at least 1000 µs and the count to at least one; start launches a
 * daemon sampler only when valid and idle, stop interrupts it, and destroy also clears the samples
 * and blocks later starts. Once full, the sample list drops its oldest entry.
 */
package com.tencent.rmonitor.base.thread.trace;

import com.tencent.bugly.proguard.StackSample;

import java.util.ArrayList;

/**
 * Stand-in for the monitor's native quick Java thread trace (a native library that samples a
 * thread's stack cheaply). Here a Java sampling thread takes the traced thread's stack every
 * interval while started and keeps the last samples; {@link #getStackTraces} hands out those
 * taken within a time range.
 */
public class QuickJavaThreadTrace {
    private final Thread thread;
    private final boolean traceEnabled;
    private final ArrayList<StackSample> samples = new ArrayList<>();
    private long intervalUs = 50_000;
    private int maxCount = 100;
    private volatile boolean running = false;
    private volatile boolean destroyed = false;
    private Thread sampler = null;

    public QuickJavaThreadTrace(Thread thread, boolean traceEnabled, boolean extraInfoEnabled) {
        this.thread = thread;
        this.traceEnabled = traceEnabled;
    }

    public static boolean isSupported() {
        return true;
    }

    public boolean isValid() {
        return thread != null && traceEnabled && !destroyed;
    }

    public void setup(int intervalUs, int maxCount) {
        this.intervalUs = Math.max(1000, intervalUs);
        this.maxCount = Math.max(1, maxCount);
    }

    public synchronized void start() {
        if (!isValid() || running) {
            return;
        }
        running = true;
        sampler = new Thread(this::sample, "quick-trace-" + thread.getName());
        sampler.setDaemon(true);
        sampler.start();
    }

    public synchronized void stop() {
        running = false;
        if (sampler != null) {
            sampler.interrupt();
            sampler = null;
        }
    }

    public void destroy() {
        stop();
        destroyed = true;
        synchronized (samples) {
            samples.clear();
        }
    }

    public ArrayList<StackSample> getStackTraces(long fromTime, long toTime) {
        ArrayList<StackSample> result = new ArrayList<>();
        synchronized (samples) {
            for (StackSample sample : samples) {
                if (sample.time >= fromTime && sample.time <= toTime) {
                    result.add(sample);
                }
            }
        }
        return result;
    }

    private void sample() {
        while (running) {
            long begin = System.nanoTime();
            StackTraceElement[] stack = thread.getStackTrace();
            StringBuilder text = new StringBuilder();
            for (StackTraceElement element : stack) {
                text.append(element).append('\n');
            }
            long costInUs = (System.nanoTime() - begin) / 1000L;
            synchronized (samples) {
                if (samples.size() >= maxCount) {
                    samples.remove(0);
                }
                samples.add(new StackSample(System.currentTimeMillis(), costInUs, text.toString()));
            }
            try {
                Thread.sleep(intervalUs / 1000L, (int) (intervalUs % 1000L) * 1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
