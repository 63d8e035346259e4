package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.perf.stats.PerfSample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// Looper metrics per scene: the report scheduler records the frames of the current scene (the
// visible activity, or the scene entered over it) and hands each scene's record to its listener
// when the scene changes, the app goes to the background or the scene lasts past the interval.
@RunWith(RobolectricTestRunner.class)
public class LooperMetricsTest {

    private final List<PerfSample> records = new ArrayList<>();
    private final List<String> reasons = new ArrayList<>();
    private ReportScheduler scheduler;
    private final long reportInterval = AppInfoConfig.reportIntervalMillis;

    @Before
    public void startScheduler() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // the lifecycle dispatcher keeps the first application it saw (one per process): hand it
        // this test's application
        Field application = Monitor.AppStateHolder.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(null, null);
        Field started = Monitor.AppStateHolder.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        started.setInt(null, 0);
        Monitor.AppStateHolder.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        scheduler = new ReportScheduler((record, from) -> {
            records.add(record);
            reasons.add(from);
        });
        scheduler.setUserTag("MainActivity");
        scheduler.start();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopScheduler() {
        scheduler.stop();
        shadowOf(Looper.getMainLooper()).idle();
        AppInfoConfig.reportIntervalMillis = reportInterval;
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void blockMain(long millis) {
        new Handler(Looper.getMainLooper()).post(() -> SystemClock.sleep(millis));
    }

    @Test
    public void eachSceneGetsItsOwnRecord() {
        frames(5);
        blockMain(200);
        frames(2);
        scheduler.setOverrideTag("checkout");
        frames(3);
        blockMain(100);
        frames(2);
        scheduler.clearOverrideTag("checkout");

        assertEquals(2, records.size());
        assertEquals("MainActivity", records.get(0).name);
        assertEquals(1, records.get(0).stuckCount);
        assertTrue(records.get(0).sampleCount >= 200);
        assertEquals("checkout", records.get(1).name);
        assertEquals(1, records.get(1).stuckCount);
        assertTrue(records.get(1).sampleCount >= 100 && records.get(1).sampleCount < 200);
    }

    // Going to the background hands on the record and pauses counting (the block while in the
    // background is not counted); back in the foreground the same scene is counted afresh.
    @Test
    public void backgroundFlushesAndPauses() {
        frames(3);
        blockMain(200);
        frames(2);
        scheduler.onBackground();
        assertEquals(1, records.size());
        blockMain(300);
        frames(3);

        scheduler.onForeground();
        frames(2);
        blockMain(100);
        frames(2);
        scheduler.setUserTag("SettingsActivity");
        assertEquals(2, records.size());
        assertEquals("MainActivity", records.get(1).name);
        assertEquals(1, records.get(1).stuckCount);
        assertTrue(records.get(1).sampleCount >= 100 && records.get(1).sampleCount < 300);
    }

    // A scene with no frame counted is not handed on; one kept past the report interval is.
    @Test
    public void emptyRecordIsDroppedLongSceneIsFlushed() {
        scheduler.setOverrideTag("empty");
        assertTrue(records.isEmpty());

        AppInfoConfig.reportIntervalMillis = 1000;
        scheduler.scheduleCheck();
        frames(2);
        blockMain(200);
        frames(70);
        assertEquals(1, records.size());
        assertEquals("empty", records.get(0).name);
    }

    // The rules a scene record is checked by before it is batched and reported: a record of
    // under 500 ms, or with no frame counted, is not reported; negative or too many counts warn.
    @Test
    public void recordRules() {
        PerfSample record = new PerfSample();
        record.sampleCount = 600;
        record.counts[0] = 30;
        record.durations[0] = 500;
        assertEquals(0, LooperStateUtil.computeFlags(record));
        assertEquals(0, LooperStateUtil.computeWarnings(record));

        record.sampleCount = 400;
        assertEquals(LooperStateUtil.FLAG_ONE, LooperStateUtil.computeFlags(record));

        PerfSample empty = new PerfSample();
        empty.sampleCount = 600;
        assertEquals(LooperStateUtil.FLAG_64 | LooperStateUtil.FLAG_128, LooperStateUtil.computeFlags(empty));

        record.sampleCount = 600;
        record.counts[1] = 700;
        assertEquals(LooperStateUtil.FLAG_128, LooperStateUtil.computeWarnings(record));
        record.counts[1] = -1;
        record.stuckCount = -1;
        assertEquals(LooperStateUtil.FLAG_EIGHT | LooperStateUtil.FLAG_32, LooperStateUtil.computeWarnings(record));
    }
}
