package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import app.perf.stats.CrashCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupReportTest {

    public static class LaunchActivity extends Activity {
    }

    // The startup plugin (as the plugin factory makes it) installs the launch monitor on the
    // monitor's application: the cold launch is timed from the install until the first activity is
    // resumed, and that duration is reported (the startup report then stops at its hidden config
    // name). Spans the app marks through AppLaunch are kept by name. A return from the background is
    // timed until the returning activity has its window again.
    @Test
    public void pluginTimesTheColdLaunch() {
        CrashCore.application = (Application) RuntimeEnvironment.getApplication();
        StartupMonitorPlugin plugin = new StartupMonitorPlugin();
        plugin.start();
        assertTrue(plugin.isRunning());
        LaunchMonitor monitor = LaunchMonitor.Holder.INSTANCE;
        assertSame(LaunchMonitor.SinkEvent.APP_START, monitor.lastEvent);

        AppLaunchAdapter launch = new AppLaunchAdapter();
        launch.spanStart("load config", null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        launch.spanEnd("load config");
        launch.spanStart("", null);

        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        try {
            assertTrue(monitor.timer.isFinished());
            assertEquals(300L, monitor.reportedDuration);
            assertEquals(AppState.FOREGROUND, monitor.timer.getState());
            List<TraceTask> ready = monitor.spans.getReadyItems();
            assertEquals(1, ready.size());
            assertEquals("load config", ready.get(0).name);
            assertEquals(300L, ready.get(0).endTime - ready.get(0).startTime);
            assertNull(monitor.spans.findItem(""));

            // back from the background: timed from the return until the activity has its window again
            controller.pause().stop();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            controller.restart().resume();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
            controller.windowFocusChanged(true);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, monitor.warmTimer.count);
            assertEquals(120L, monitor.reportedDuration);
            assertSame(LaunchMonitor.SinkEvent.FINISHED, monitor.lastEvent);

            // the activity's record counts each later return and the time it took
            controller.pause().stop();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            controller.restart().resume();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
            controller.windowFocusChanged(true);
            ActivityLifecycleMonitor.ActivityRecord record = monitor.activities.getRecord(controller.get());
            assertEquals(1, record.resumeCount);
            assertEquals(80L, record.totalResumeDuration);
        } finally {
            controller.pause().stop().destroy();
            plugin.stop();
        }
        assertFalse(plugin.isRunning());
    }

    // The timer's rules: a launch that stays in the background ends at the 20 s time-out, reported
    // as such (tag "timeout"); one whose first activity shows only after 3 minutes is not reported,
    // and the reason is noted with its duration.
    @Test
    public void launchesOutsideTheRulesAreTaggedOrNoted() {
        RecordingSink background = new RecordingSink();
        background.timer.onAppStart();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(AppState.TIMEOUT, background.timer.getState());
        background.timer.finishIfNotDone();
        assertEquals(20000L, background.reportedDuration);
        assertTrue(background.tags.contains("timeout"));

        RecordingSink slow = new RecordingSink();
        slow.timer.onAppStart();
        long start = SystemClock.uptimeMillis();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        slow.timer.onForeground();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        long shown = SystemClock.uptimeMillis();
        try {
            slow.timer.handleEvent(new ActivityLifecycleMonitor.ActivityRecord(controller.get()));
            slow.timer.finishIfNotDone();
        } finally {
            controller.pause().stop().destroy();
        }
        assertEquals(-1L, slow.reportedDuration);
        assertTrue(shown - start > ForegroundTimer.MAX_DURATION_MS);
        assertEquals(String.valueOf(shown - start), ExtraInfoStore.getInstance().getAll().get(""));
    }

    /** A launch monitor that keeps what it is told instead of reporting it. */
    static class RecordingSink extends LaunchMonitor {
        @Override
        public void reportDuration(String name, long startTime, long duration, long wallTime) {
            reportedDuration = duration;
        }
    }
}
