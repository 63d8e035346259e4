package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.perf.stats.CrashCore;

import com.tencent.rmonitor.base.config.PluginCombination;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUsageMonitorTest {

    private MonitorConfig config;

    // As the monitor's start sets them: its application and context. The usage entry (under its
    // hidden category): a wake lock held 10 s is long, more than 2 in 10 minutes are too many, and
    // 30 s held in all is too long; alarms and tasks keep the entry's defaults.
    @Before
    public void configure() {
        Application app = RuntimeEnvironment.getApplication();
        CrashCore.application = app;
        AppContextHolder.setContext(app);
        Monitor.AppStateHolder.init(app);
        config = new MonitorConfig();
        config.sessionTimeout = 10_000L;
        config.sessionInterval = 2L;
        config.sessionReadTimeout = 30_000L;
        PluginCombination.instance.configItems.put(config.getCategory(), config);
    }

    @After
    public void dropTheEntry() {
        PluginCombination.instance.configItems.remove(config.getCategory());
    }

    private static WakeLockRecord wakeLock(IBinder binder, long heldSince) {
        WakeLockRecord record = new WakeLockRecord();
        record.binder = binder;
        record.tag = "sync";
        record.timestamp = heldSince;
        return record;
    }

    // Started, the monitor hears of the wake locks the app takes and releases (through the hook's
    // stand-in) and of its alarms and scheduled tasks; its 10-minute check reports the wake locks
    // held too long, too many and too long in all, and the usage report is made (its
    // store is not open, so it is not kept). Alarm details reach it only from the alarm hook's
    // arguments, which are matched by hidden class names, so none arrives.
    @Test
    public void wakeLocksAndAlarmsAreCountedAndReported() {
        AppUsageMonitor monitor = AppUsageMonitor.getInstance();
        monitor.start();
        try {
            long now = System.currentTimeMillis();
            IBinder released = new Binder();
            WakeLockRecord longHeld = wakeLock(new Binder(), now - 40_000L);
            WakeLockRecord shortHeld = wakeLock(released, now - 5_000L);
            WakeLockRecord recent = wakeLock(new Binder(), now - 1_000L);
            WakeLockHook.dispatchAcquired(longHeld, "sync", null, null);
            WakeLockHook.dispatchAcquired(shortHeld, "sync", null, null);
            WakeLockHook.dispatchAcquired(recent, "sync", null, null);
            WakeLockHook.dispatchReleased(released, 0);
            assertEquals(3, monitor.usageStats.errorCount);
            assertTrue(shortHeld.endTimestamp >= now);
            assertTrue(monitor.eventCollector.archivedRecords.contains(shortHeld));

            PendingIntent alarm = PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 1,
                    new Intent("tick"), PendingIntent.FLAG_IMMUTABLE);
            PendingIntentHook.dispatchIntentDetails(new Object[]{null, 1, alarm});
            assertEquals(0, monitor.usageStats.sampleCount);

            AlarmReportTask task = new AlarmReportTask();
            task.pendingIntent = alarm;
            task.eventCount = 1;
            ScheduledTaskHook.dispatchScheduled(task, now + 60_000L, 0L, 0, null);
            assertEquals(1, monitor.usageStats.warningCount);
            assertEquals(1, monitor.usageStats.tid);
            assertTrue(monitor.taskCollector.repeatingQueue.contains(task));

            monitor.reportUsage();
            assertNotNull(monitor.currentReport);
            assertEquals(0, monitor.currentReport.getDbId());

            monitor.lastReportTime -= AppUsageMonitor.REPORT_INTERVAL_MS; // the last check was 10 minutes ago
            monitor.periodicReport(System.currentTimeMillis());
            assertTrue(longHeld.handled);
            assertFalse(shortHeld.handled || recent.handled);
            assertTrue(longHeld.uploaded && shortHeld.uploaded && recent.uploaded);
            assertTrue(longHeld.ignored && shortHeld.ignored && recent.ignored);
            assertTrue(monitor.eventCollector.totalDuration >= 40_000L);
        } finally {
            monitor.setTrackingEnabled(false);
            monitor.setReportEnabled(false);
            monitor.stop();
            monitor.setTrackingEnabled(true);
            monitor.setReportEnabled(true);
        }
        assertFalse(monitor.started.get());
    }
}
