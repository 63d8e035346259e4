/*
 * Drives the stack-sampling lag provider on a real HandlerThread. Each test posts one message that
 * blocks on a latch, moves the sampler looper's Robolectric clock to trigger samples, then
 * releases the message and checks what reached the lag list. startWorker prepares the provider
 * before it looks up the sampler looper, so passTime only works after prepare. stopWorker releases
 * the latch first so the worker is not left blocked. The last test uses the quick-trace provider
 * instead, and its report is only seen after the monitor thread's looper is idled.
 */
package com.tencent.rmonitor.looper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.proguard.LooperConfig;
import com.tencent.bugly.proguard.LooperManager;
import com.tencent.bugly.proguard.ReportSettings;
import com.tencent.bugly.proguard.ThreadTraceProvider;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.looper.provider.DispatchMonitor;
import com.tencent.rmonitor.looper.provider.StackQueueProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// A looper's watched message, blocked: the stack provider takes its stacks from the looper's
// worker thread as the clock passes the lag threshold, builds them into the lag's stack JSON
// when the message ends, and tells the lag monitor.
@RunWith(RobolectricTestRunner.class)
public class LagDetectionTest {

    private HandlerThread worker;
    private Looper sampler;
    private final ReportSettings settings = new ReportSettings();
    /**
     * dispatchEnd and its callback run on the worker thread while the test thread reads the list,
     * so a copy-on-write list is used.
     */
    private final List<MonitorInfo> lags = new CopyOnWriteArrayList<>();
    private final DispatchMonitor provider = new StackQueueProvider();
    /**
     * busyWork waits on this latch, and endMessage and stopWorker count it down; with a count of
     * one, a released message never blocks again in the same test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * The worker counts this down only after dispatchEnd returns, so assertions run after the
     * provider has handled the end.
     */
    private final CountDownLatch ended = new CountDownLatch(1);

    @Before
    public void startWorker() {
        worker = new HandlerThread("lag-worker");
        worker.start();
        // With a 50 ms minimum, two 60 ms steps give two stacks and one 20 ms step gives none. A
        // 3000 ms maximum keeps the long-lag report out unless a test lowers it.
        settings.minIntervalMs = 50;
        settings.maxIntervalMs = 3000;
        // The callback is lags::add, so every report lands in the list that the tests inspect.
        assertTrue(provider.prepare(worker.getLooper().getThread(), settings, lags::add));
        // Stack grabs are scheduled on this looper, so advancing its shadow clock in passTime
        // makes samples happen without real waiting.
        sampler = LooperManager.getLooper(worker.getLooper().getThread());
    }

    @After
    public void stopWorker() {
        // Counting down first frees a message still waiting in busyWork, so the worker is not held
        // for up to five seconds after the test.
        release.countDown();
        provider.stop();
        // Pairs with the getLooper call in startWorker for the same thread.
        LooperManager.releaseLooper(worker.getLooper().getThread());
        worker.quit();
    }

    private static void busyWork(CountDownLatch release) {
        try {
            // The five-second bound stops a message that is never released from holding the worker
            // forever. The busyWork frame is what the first test looks for in the stack.
            release.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** Posts a watched message to the worker; it blocks until released. */
    private void dispatchBlockingMessage() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        new Handler(worker.getLooper()).post(() -> {
            // SystemClock follows Robolectric's clock, so the measured duration is the simulated
            // time. For example, two 60 ms steps give 120.
            long start = SystemClock.uptimeMillis();
            provider.dispatchStart(1);
            // Counted after dispatchStart, so the test moves the clock only once the provider
            // knows a message is running.
            started.countDown();
            busyWork(release);
            provider.dispatchEnd(1, SystemClock.uptimeMillis() - start);
            ended.countDown();
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
    }

    private void passTime(long millis) {
        // Advances the shadow clock by millis and runs the sampler tasks that fall due in that
        // window.
        shadowOf(sampler).idleFor(Duration.ofMillis(millis));
    }

    private void endMessage() throws InterruptedException {
        release.countDown();
        assertTrue(ended.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void blockedMessageHasItsStackSampled() throws Exception {
        dispatchBlockingMessage();
        passTime(60);
        passTime(60);
        endMessage();

        assertEquals(1, lags.size());
        MonitorInfo lag = lags.get(0);
        // Two 60 ms steps between start and end.
        assertEquals(120, lag.getDuration());
        assertEquals("lag-worker", lag.getThreadName());
        // One stack for each 60 ms step.
        assertEquals(2, lag.getCollectStackMsgCount());
        assertFalse(lag.isDetectedLongLag());
        assertNotNull(lag.getFullStack());
        assertTrue(lag.getFullStack().toString().contains("busyWork"));
    }

    // A message that ends before the threshold has no stack taken and is not told.
    @Test
    public void shortMessageIsNotTold() throws Exception {
        dispatchBlockingMessage();
        passTime(20);
        endMessage();
        assertTrue(lags.isEmpty());
    }

    // A message still running past the long-lag limit is told early (marked), with the stacks
    // taken so far; its end is told again.
    @Test
    public void longLagIsToldBeforeItEnds() throws Exception {
        // At 100 ms, the first step (60 ms total) stays under the limit and the second (120 ms)
        // crosses it while the message is still blocked.
        settings.maxIntervalMs = 100;
        dispatchBlockingMessage();
        passTime(60);
        assertTrue(lags.isEmpty());
        passTime(60);
        assertEquals(1, lags.size());
        assertTrue(lags.get(0).isDetectedLongLag());
        assertNotNull(lags.get(0).getFullStack());

        endMessage();
        // The end gives a second, unmarked report that covers the full 120 ms.
        assertEquals(2, lags.size());
        assertFalse(lags.get(1).isDetectedLongLag());
        assertEquals(120, lags.get(1).getDuration());
    }

    // Stopped, the provider takes no more stacks.
    @Test
    public void stoppedProviderTakesNoStack() throws Exception {
        dispatchBlockingMessage();
        // Stopped before any time passes, so the 120 ms that follow take no stack and the end
        // reports nothing.
        provider.stop();
        passTime(120);
        endMessage();
        assertTrue(lags.isEmpty());
    }

    private static void sleepingWork(long millis) {
        try {
            // A real sleep rather than a latch. dispatchEnd is then given the fixed 200, not a
            // measured time.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // The quick-trace provider (the looper plugin's configuration turns the trace on): the traced
    // thread's stacks during a message past the threshold are grouped and told with the lag.
    @Test
    public void quickTraceReportsTheGroupedStacks() throws Exception {
        LooperConfig config = new LooperConfig("");
        ConfigManager.INSTANCE.getConfig().pluginConfigs.put("", new PluginConfig("", config));
        ThreadTraceProvider trace = new ThreadTraceProvider();
        // At 20 ms, the 200 ms sleep spans several intervals, and the test expects at least three
        // stacks.
        settings.minIntervalMs = 20;
        try {
            assertTrue(trace.prepare(worker.getLooper().getThread(), settings, lags::add));
            new Handler(worker.getLooper()).post(() -> {
                trace.dispatchStart(1);
                sleepingWork(200);
                trace.dispatchEnd(1, 200);
                ended.countDown();
            });
            assertTrue(ended.await(5, TimeUnit.SECONDS));
            // The report is completed on the monitor thread's looper, so idling it fills lags
            // before the assertions.
            shadowOf(ThreadManager.getMonitorThreadLooper()).idle();

            assertEquals(1, lags.size());
            MonitorInfo lag = lags.get(0);
            assertTrue(lag.getQuickTraceFlag());
            assertTrue(lag.getCollectStackMsgCount() >= 3);
            assertTrue(lag.getFullStack().toString().contains("sleepingWork"));
        } finally {
            // Stopping and removing the entry in finally keeps later tests free of the trace even
            // if an assertion fails.
            trace.stop();
            trace.stopTrace();
            ConfigManager.INSTANCE.getConfig().pluginConfigs.remove("");
        }
    }
}
