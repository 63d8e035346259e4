package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import app.perf.stats.CrashCore;

import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    public static class ForegroundActivity extends Activity {
    }

    private Application app;

    // As the monitor's start sets them: its application and context. The monitor's entry is read
    // under its (hidden) plugin name: a 2-minute sampling interval.
    @Before
    public void configure() {
        app = RuntimeEnvironment.getApplication();
        CrashCore.application = app;
        AppContextHolder.setContext(app);
        Monitor.AppStateHolder.init(app);
        String name = BatteryUsageMonitor.EMPTY_TEXT;
        PluginCombination.instance.pluginConfigs.put(name,
                new PluginConfig(name, new SamplingConfig(name, true, 10, 1f, 2)));
    }

    @After
    public void dropTheEntry() {
        PluginCombination.instance.pluginConfigs.remove(BatteryUsageMonitor.EMPTY_TEXT);
    }

    // Started, the monitor follows the app to the foreground and samples on its thread; the
    // battery broadcast is asked for under a hidden action, so no sample is taken even while the
    // system holds one, and nothing is stored.
    @Test
    public void monitorSamplesOnItsThreadAndStopsAtTheBatteryAction() throws InterruptedException {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        BatteryUsageMonitor monitor = BatteryUsageMonitor.SingletonHolder.instance;
        assertEquals(2, BatteryUsageMonitor.getSampleIntervalMinutes());
        ActivityController<ForegroundActivity> controller = Robolectric.buildActivity(ForegroundActivity.class).setup();
        try {
            assertEquals(BatteryUsageMonitor.STATE_FOREGROUND, monitor.state);
            monitor.start();
            waitForTheTick(monitor);
            assertEquals(0, monitor.statData.sampleCount);
            assertNull(monitor.reportData);
            assertEquals(monitor.totalDuration, monitor.foregroundDuration + monitor.backgroundDuration);
        } finally {
            monitor.stop();
            controller.pause().stop().destroy();
        }
        assertEquals(BatteryUsageMonitor.STATE_BACKGROUND, monitor.state);
    }

    /** Waits until the monitor's thread has handled what is queued before now (the first tick). */
    private static void waitForTheTick(BatteryUsageMonitor monitor) throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        monitor.timerHandler.post(handled::countDown);
        for (int i = 0; i < 500 && !handled.await(10, TimeUnit.MILLISECONDS); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, handled.getCount());
        assertTrue(monitor.timerHandler.hasMessages(1));
    }

    // Each tick adds the time since the last one to the state's duration and to the total, so the
    // total is the sum of both (it used to add the running duration again on every tick).
    @Test
    public void totalGrowsByTheElapsedTimeOnly() {
        BatteryUsageMonitor monitor = new BatteryUsageMonitor();
        monitor.stop();
        monitor.state = BatteryUsageMonitor.STATE_BACKGROUND;
        long start = monitor.lastUpdateTime;
        monitor.updateDuration(start + 60_000L);
        monitor.updateDuration(start + 120_000L);
        monitor.state = BatteryUsageMonitor.STATE_FOREGROUND;
        monitor.updateDuration(start + 180_000L);
        monitor.updateDuration(start + 240_000L);
        assertEquals(120_000L, monitor.backgroundDuration);
        assertEquals(120_000L, monitor.foregroundDuration);
        assertEquals(240_000L, monitor.totalDuration);
        Monitor.AppStateHolder.removeLifecycleListener(monitor);
    }
}
