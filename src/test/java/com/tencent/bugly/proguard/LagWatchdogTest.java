package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The main-thread lag watchdog (LagMonitorThread, LooperWatchdog) that the ANR handler starts:
 * Robolectric's paused main looper stands for a blocked main thread until the test idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class LagWatchdogTest {

    // A main looper blocked past 1.5 s has its stack sampled on each tick (tagged with the main
    // thread's name); the samples are handed out once; when the looper runs again the watchdog is idle.
    @Test
    public void blockedMainLooperIsSampled() throws Exception {
        List<long[]> ticks = new ArrayList<>();
        LagMonitorThread monitor = new LagMonitorThread();
        monitor.setListener((timeout, elapsed) -> {
            synchronized (ticks) {
                ticks.add(new long[] {timeout ? 1 : 0, elapsed});
            }
        });
        assertTrue(monitor.startMonitor());
        try {
            // the first tick posts the watchdog's token to the main looper, which does not run it
            waitFor(() -> monitor.watchdog.getState() != LooperWatchdog.STATE_IDLE);
            assertTrue(monitor.collectStacks().isEmpty());

            ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
            waitFor(() -> !monitor.watchdog.samples.isEmpty());
            List<MessageRecord> samples = monitor.collectStacks();
            assertFalse(samples.isEmpty());
            MessageRecord sample = samples.get(0);
            assertEquals(Looper.getMainLooper().getThread().getName(), sample.getTag());
            assertTrue(sample.getMessage().contains("blockedMainLooperIsSampled"));
            assertTrue(monitor.collectStacks().isEmpty());

            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(monitor.watchdog.getState() == LooperWatchdog.STATE_IDLE
                    || monitor.watchdog.getElapsedTime() < 1000);
            synchronized (ticks) {
                assertFalse(ticks.isEmpty());
                for (long[] tick : ticks) {
                    assertEquals(0, tick[0]); // never blocked past the 5 s timeout
                }
            }
        } finally {
            monitor.stopThread();
        }
        assertEquals(null, monitor.watchdog);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    // Up to 5 s of blocking every tick is sampled; past it the samples thin out (ticks 2, 4, 8, ...)
    // and none is taken past 200 s, nor while sampling is off or the monitor is stopped.
    @Test
    public void samplingBacksOffPastFiveSeconds() {
        LagMonitorThread monitor = new LagMonitorThread();
        LooperWatchdog watchdog = new LooperWatchdog(new Handler(Looper.getMainLooper()), "main",
                LagMonitorThread.maxWaitMs);
        watchdog.start();
        long start = SystemClock.uptimeMillis();

        watchdog.startTime = start - 1000;
        assertFalse(monitor.shouldReport(watchdog));
        watchdog.startTime = start - 3000;
        assertTrue(monitor.shouldReport(watchdog));

        watchdog.startTime = start - 6000;
        StringBuilder taken = new StringBuilder();
        for (int tick = 0; tick < 8; tick++) {
            taken.append(monitor.shouldReport(watchdog) ? 'x' : '.');
        }
        assertEquals("x.x...x.", taken.toString());

        watchdog.startTime = start - 250000;
        assertFalse(monitor.shouldReport(watchdog));
        watchdog.startTime = start - 3000;
        monitor.setSampling(false);
        assertFalse(monitor.shouldReport(watchdog));
        monitor.setSampling(true);
        monitor.stopMonitor();
        assertFalse(monitor.shouldReport(watchdog));
    }
}
