package com.tencent.bugly.sse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.proguard.EventSourceStats;
import com.tencent.bugly.proguard.TimeoutConfig;
import com.tencent.bugly.proguard.UploadHelper;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.manager.PluginManagerImpl;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSources;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.perf.stats.CrashCore;

import report.dispatch.ReportDispatcher;
import server.ReportServer;

/** SSE stream statistics: events of a stream timed into latency buckets and reported. */
@RunWith(RobolectricTestRunner.class)
public class SseStatsTest {
    private static final String[] EVENTS = {"first", "second", "third"};

    private HttpServer server;
    private ReportServer reports;
    private PluginManagerImpl registry;

    // The monitor starts as the app starts it (Bugly.init: app id); the report dispatcher is started
    // here, as the plugin manager's start does past its hidden permission check. The registry makes
    // the SSE plugin from its entry's class; the plugin reads its own entry under a hidden name: the
    // entry under "" switches it on, its interval (2 s) is the stall time after which an idle
    // stream is reported.
    @Before
    public void startPlugin() throws Exception {
        reports = new ReportServer().start();
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, reports.url());
        assertTrue(Bugly.init(RuntimeEnvironment.getApplication(), new BuglyBuilder("app-id", "app-key")));
        ReportDispatcher.INSTANCE.start();
        TimeoutConfig config = new TimeoutConfig();
        config.enabled = true;
        config.interval = 2000;
        PluginCombination.instance.pluginConfigs.put("", new PluginConfig("", config));
        PluginConfig entry = new PluginConfig("sse", new TimeoutConfig());
        entry.className = SsePlugin.class.getName();
        PluginCombination.instance.pluginConfigs.put("sse", entry);
        registry = new PluginManagerImpl();
        registry.start("sse");

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/stream", exchange -> {
            try {
                Thread.sleep(300); // the app registers the stream before it opens
                exchange.getResponseHeaders().add("Content-Type", "text/event-stream");
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream out = exchange.getResponseBody()) {
                    for (String event : EVENTS) {
                        out.write(("data: " + event + "\n\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        Thread.sleep(50);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        registry.stopAll();
        server.stop(0);
        PluginCombination.instance.pluginConfigs.clear();
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        reports.stop();
        // a report counted under the hidden (empty) plugin name is kept under the same empty key
        // as the quota's day (a long): remove it, or the next quota check fails to read the day
        CrashCore.sharedPrefEditor.remove("").commit();
    }

    private List<byte[]> awaitReports(int count) throws InterruptedException {
        List<byte[]> posted = reports.reports("/report");
        for (int i = 0; i < 100 && posted.size() < count; i++) {
            Thread.sleep(100);
            posted = reports.reports("/report");
        }
        return posted;
    }

    // A stream read with okhttp-sse through the monitor's listener: each event's gap falls into
    // the first latency bucket (under half a second), its bytes are counted, and when the
    // server closes the stream it is reported to the report server and forgotten.
    @Test
    public void streamIsTimedAndReportedWhenClosed() throws Exception {
        assertTrue(registry.isPluginStart("sse"));
        assertTrue(EventSourceStats.enabled);
        assertEquals(2000, EventSourceStats.timeoutMillis);
        CountDownLatch closed = new CountDownLatch(1);
        BuglyEventSourceListener listener = new BuglyEventSourceListener() {
            @Override
            public void onClosed(EventSource eventSource) {
                super.onClosed(eventSource);
                closed.countDown();
            }
        };
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/stream").build();
        EventSource source = EventSources.createFactory(new OkHttpClient()).newEventSource(request, listener);
        BuglyEventSourceListener.initEventSource(source);
        EventSourceStats stats = BuglyEventSourceListener.EVENT_SOURCE_META_MAP.get(source.hashCode());
        assertNotNull(stats);
        assertEquals("127.0.0.1", stats.host);

        assertTrue(closed.await(10, TimeUnit.SECONDS));
        assertEquals(EVENTS.length, stats.count);
        assertEquals("firstsecondthird".length(), stats.bytesReceived);
        assertEquals(EVENTS.length, stats.bucketCounts[EventSourceStats.BUCKET_0]);
        assertFalse(stats.failed);
        assertNull(BuglyEventSourceListener.EVENT_SOURCE_META_MAP.get(source.hashCode()));
        List<byte[]> posted = awaitReports(1);
        assertEquals(1, posted.size());
        assertEquals("app-id", new JSONObject(new String(posted.get(0), StandardCharsets.UTF_8)).getString("app_id"));
    }

    // A stream kept by the app's own id that stalls past the stall time is reported by the SSE
    // thread and removed from that map (it stayed there before); a stream under the same number in
    // the listener's map is another stream and stays.
    @Test
    public void stalledStreamByIdIsReportedAndCleared() throws Exception {
        BuglyCustomSseEventWrap.initEventSource(7, "http://127.0.0.1:1/stream");
        EventSourceStats stats = BuglyCustomSseEventWrap.EVENT_SOURCE_META_MAP.get(7);
        EventSourceStats other = new EventSourceStats("http://127.0.0.1:1/other", 7);
        BuglyEventSourceListener.EVENT_SOURCE_META_MAP.put(7, other);
        BuglyCustomSseEventWrap.onOpen(7);
        BuglyCustomSseEventWrap.beginLLMSpan(7, "answer");
        BuglyCustomSseEventWrap.onEvent(7, "token");

        shadowOf(ThreadManager.getSSEThreadLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(BuglyCustomSseEventWrap.EVENT_SOURCE_META_MAP.get(7));
        assertSame(other, BuglyEventSourceListener.EVENT_SOURCE_META_MAP.remove(7));
        assertTrue(stats.connected);
        assertEquals(2, stats.count);
        assertEquals(5, stats.bytesReceived);
        assertEquals(5, stats.entries.get("answer").bytesReceived);
        BuglyCustomSseEventWrap.onEvent(7, "late");
        assertEquals(5, stats.bytesReceived);
        assertEquals(1, awaitReports(1).size());
    }

    // Without its entry the plugin does not start, and no stream is kept.
    @Test
    public void noEntryKeepsNoStream() {
        registry.stop("sse");
        PluginCombination.instance.pluginConfigs.remove("");
        registry = new PluginManagerImpl();
        registry.start("sse");
        assertTrue(registry.getPlugin(false, "sse") instanceof SsePlugin);
        assertFalse(EventSourceStats.enabled);
        BuglyCustomSseEventWrap.initEventSource(8, "http://127.0.0.1:1/stream");
        assertNull(BuglyCustomSseEventWrap.EVENT_SOURCE_META_MAP.get(8));
    }
}
