package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.bugly.common.looper.LooperDispatchWatcher;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The looper dispatch history that an ANR report carries (LooperWatcherManager, LooperMonitor2).
 * Robolectric's paused main looper runs its messages without the looper's message-logging printer,
 * so the history is recorded on a looper thread of its own, watched the way the manager watches
 * the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class LooperDispatchHistoryTest {
    private HandlerThread thread;
    private LooperMonitor2 watcher;

    @Before
    public void watchALooper() {
        thread = new HandlerThread("dispatch-history");
        thread.start();
        watcher = new LooperMonitor2(thread.getLooper());
        LooperDispatchWatcher.Companion.register(thread.getLooper(), watcher);
    }

    @After
    public void stop() {
        LooperDispatchWatcher.Companion.unregister(thread.getLooper(), watcher);
        thread.quit();
        LooperWatcherManager.getInstance().setWatching(false);
    }

    // The manager watches the main looper on demand (the crash manager asks it whether it does).
    @Test
    public void managerWatchesTheMainLooperOnDemand() {
        LooperWatcherManager manager = LooperWatcherManager.getInstance();
        assertFalse(manager.isWatching());
        manager.setWatching(true);
        assertTrue(manager.isWatching());
        assertEquals(Looper.getMainLooper(), manager.getWatcher().looper);
        manager.setWatching(false);
        assertFalse(manager.isWatching());
    }

    // A slow dispatch is recorded on its own; fast ones are merged until their sum passes the
    // slow threshold; the history is read oldest first.
    @Test
    public void slowAndMergedDispatchesAreRecorded() throws Exception {
        Handler handler = new Handler(thread.getLooper());
        handler.post(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(300)));
        for (int i = 0; i < 3; i++) {
            handler.post(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(80)));
        }
        drain(handler);

        List<LooperMonitor2.DispatchRecord> records = watcher.getRecords();
        LooperMonitor2.DispatchRecord slow = records.get(0);
        assertTrue(slow.isNormal());
        assertEquals(300, slow.wallTime);
        assertEquals(1, slow.mergedCount);
        LooperMonitor2.DispatchRecord merged = records.get(1);
        assertEquals(LooperMonitor2.TYPE_MERGED, merged.type);
        assertEquals(240, merged.wallTime);
        assertEquals(3, merged.mergedCount);

        // between messages nothing runs: the current dispatch reads as none, however long the wait
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertEquals(0, watcher.getCurrentRecord().wallTime);
    }

    // The ring keeps the latest hundred records, oldest first; a pause of more than a second between
    // two dispatches is recorded as its own entry.
    @Test
    public void ringKeepsTheLatestHundredAndMarksIdleGaps() throws Exception {
        Handler handler = new Handler(thread.getLooper());
        for (int i = 0; i < 120; i++) {
            long cost = 201 + i;
            handler.post(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(cost)));
        }
        drain(handler);
        List<LooperMonitor2.DispatchRecord> records = watcher.getRecords();
        assertEquals(221, records.get(0).wallTime);
        assertEquals(320, records.get(LooperMonitor2.MAX_SLOTS - 1).wallTime);

        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        handler.post(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(250)));
        drain(handler);
        records = watcher.getRecords();
        LooperMonitor2.DispatchRecord gap = records.get(LooperMonitor2.MAX_SLOTS - 2);
        assertEquals(LooperMonitor2.TYPE_START, gap.type);
        assertTrue(gap.wallTime >= 1500);
        assertEquals(250, records.get(LooperMonitor2.MAX_SLOTS - 1).wallTime);
    }

    private static void drain(Handler handler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Thread.sleep(100); // the last dispatch's end is printed after its runnable
    }
}
