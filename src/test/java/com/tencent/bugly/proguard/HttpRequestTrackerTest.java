package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.bugly.common.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServerRule;

/** HttpURLConnection monitoring: a tracked connection's stages and bytes become a record. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTrackerTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    private final List<MetricRecord> records = new CopyOnWriteArrayList<>();

    @Before
    public void registerListener() {
        // the queue is static; its expiry task of an earlier test died with that test's looper
        HttpRequestTracker.queue.pending.clear();
        HttpRequestTracker.queue.scheduled.set(false);
        CrashCleaner.resetWith(new ReportListener() {
            @Override
            public NetConfig getConfig() {
                return new NetConfig();
            }

            @Override
            public void enqueue(MetricRecord data) {
                records.add(data);
            }
        });
    }

    @After
    public void resetListener() {
        CrashCleaner.resetDefault();
    }

    private HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(server.baseUrl()), path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        return connection;
    }

    private static void send(HttpURLConnection connection, HttpRequestTracker tracker, String body) throws Exception {
        OutputStream out = new CountingOutputStream(connection.getOutputStream(), tracker);
        out.write(body.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    // The body written through the counting stream and the answer read back through its reading
    // twin (TrackedInputStream) are counted; the answer's end submits the record, which reaches the registered
    // listener once (the close after the end reports nothing more).
    @Test
    public void connectionIsTrackedAndReported() throws Exception {
        HttpURLConnection connection = open("/net/conn");
        HttpRequestTracker tracker = new HttpRequestTracker(connection);
        send(connection, tracker, "{\"a\":1}");
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = new TrackedInputStream(connection.getInputStream(), tracker)) {
            in.transferTo(answer);
        }

        HttpRequestTracker.RequestRecord record = tracker.record;
        assertEquals("POST", record.method);
        assertEquals("127.0.0.1", record.host);
        assertEquals("/net/conn", record.path);
        assertEquals(String.valueOf(new URL(server.baseUrl()).getPort()), record.port);
        assertEquals(7, record.sentBytes);
        assertEquals(answer.size(), record.receivedBytes);
        assertEquals(200, record.responseCode);
        assertTrue(record.success);
        assertTrue(record.submitted.get());
        assertFalse(HttpRequestTracker.queue.pending.contains(record));

        assertEquals(1, records.size());
        assertEquals(record.startTimeMillis, records.get(0).timestamp);
        assertFalse(records.get(0).hasError);
        assertNotNull(records.get(0).content);
    }

    // A request whose answer is never read stays queued; the queue's check on the monitor
    // thread submits it once it is more than three minutes old.
    @Test
    public void unansweredRequestIsReportedWhenExpired() throws Exception {
        HttpURLConnection connection = open("/net/pending");
        HttpRequestTracker tracker = new HttpRequestTracker(connection);
        send(connection, tracker, "{}");
        assertTrue(HttpRequestTracker.queue.pending.contains(tracker.record));
        assertTrue(records.isEmpty());

        shadowOf(ThreadManager.getMonitorThreadLooper()).idleFor(Duration.ofMinutes(7));

        assertTrue(tracker.record.submitted.get());
        assertFalse(HttpRequestTracker.queue.pending.contains(tracker.record));
        assertEquals(1, records.size());
        connection.disconnect();
    }

    // A failed write is counted with its error, and the record carries the error.
    @Test
    public void writeErrorIsRecorded() throws Exception {
        HttpURLConnection connection = open("/net/error");
        HttpRequestTracker tracker = new HttpRequestTracker(connection);
        OutputStream broken = new OutputStream() {
            @Override
            public void write(int b) throws java.io.IOException {
                throw new java.io.IOException("broken pipe");
            }
        };
        OutputStream out = new CountingOutputStream(broken, tracker);
        try {
            out.write(1);
        } catch (java.io.IOException expected) {
            // counted below
        }
        assertEquals("broken pipe", tracker.record.errorMessage);
        assertTrue(HttpRequestTracker.queue.pending.contains(tracker.record));
        assertTrue(tracker.record.toReportData().hasError);
        connection.disconnect();
    }
}
