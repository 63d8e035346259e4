package com.tencent.bugly.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.crashreport.BuglyReporter;
import app.net.HttpClientProvider;

import com.tencent.bugly.proguard.CrashCleaner;
import com.tencent.bugly.proguard.MultiEventListener;
import com.tencent.bugly.proguard.NetConfig;
import com.tencent.bugly.proguard.NetworkMetrics;
import com.tencent.bugly.proguard.MetricRecord;
import com.tencent.bugly.proguard.ReportListener;
import com.tencent.bugly.proguard.SessionIdUtil;
import com.tencent.bugly.proguard.SocketTrafficEventListener;
import com.tencent.bugly.proguard.WrappingEventListenerFactory;

import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServerRule;

/** OkHttp call metrics: the monitor's event listener times each call and hands its record on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMetricsTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    private final List<MetricRecord> records = new CopyOnWriteArrayList<>();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    @Before
    public void registerListener() {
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

    private EventListener monitorListener(Call call) {
        EventListener listener = BuglyListenerFactory.getInstance().create(call);
        listeners.add(listener);
        return listener;
    }

    // A call through a client using the monitor's listener factory: the listener records the
    // request, the connection's address and protocol, the answer and the bytes, and the call's
    // record reaches the registered listener when the call ends. The stage timings stay 0: the
    // stage names NetworkMetrics reads are hidden.
    @Test
    public void callIsMeasuredAndReported() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(this::monitorListener).build();
        String body = "{\"text\":\"hello\"}";
        Request request = new Request.Builder().url(HttpUrl.get(server.baseUrl()).resolve("/net/metrics"))
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        String answer;
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            answer = response.body().string();
        }

        assertEquals(1, listeners.size());
        assertTrue(listeners.get(0) instanceof BuglyEventListener);
        NetworkMetrics metrics = ((BuglyEventListener) listeners.get(0)).metrics;
        assertEquals("POST", metrics.method);
        assertEquals("127.0.0.1", metrics.host);
        assertEquals("/net/metrics", metrics.path);
        assertFalse(metrics.isHttps);
        assertEquals("http/1.1", metrics.protocol);
        assertEquals("127.0.0.1", metrics.remoteIp);
        assertEquals(new URL(server.baseUrl()).getPort(), metrics.remotePort);
        assertEquals(200, metrics.statusCode);
        assertTrue(metrics.isSuccessful);
        assertEquals(1, metrics.connectionCount);
        assertEquals(body.length(), metrics.bodyBytes);
        assertEquals(answer.length(), metrics.totalBytes);
        assertEquals(0, metrics.elapsed);

        assertEquals(1, records.size());
        MetricRecord record = records.get(0);
        assertEquals(metrics.startWallTime, record.timestamp);
        assertFalse(record.hasError);
        assertEquals(SessionIdUtil.getId(), record.id);
        assertNotNull(record.content);
    }

    // The app's shared client attaches the monitor's listener only after the monitor's start
    // (stopped at its hidden switch key), so its calls get OkHttp's empty listener. With the
    // monitor's listener on the same client, a call stopped by the common headers' hidden names
    // still ends and is reported: request known, no connection, no answer.
    @Test
    public void sharedClientCallStoppedAtHeadersIsReported() throws Exception {
        OkHttpClient shared = HttpClientProvider.getInstance().getClient();
        Request request = new Request.Builder().url(HttpUrl.get(server.baseUrl()).resolve("/net/shared")).build();
        assertSame(EventListener.NONE, BuglyReporter.createEventListener(shared.newCall(request)));

        OkHttpClient client = shared.newBuilder().eventListenerFactory(this::monitorListener).build();
        try {
            client.newCall(request).execute().close();
            fail();
        } catch (IllegalArgumentException expected) {
            // the header names are empty
        }
        NetworkMetrics metrics = ((BuglyEventListener) listeners.get(0)).metrics;
        assertEquals("GET", metrics.method);
        assertEquals("/net/shared", metrics.path);
        assertEquals(0, metrics.connectionCount);
        assertEquals(0, metrics.statusCode);
        assertNull(metrics.remoteIp);
        assertEquals(1, records.size());
    }

    // A refused connection is recorded as a connect failure (-2) with its exception.
    @Test
    public void refusedConnectionIsAConnectError() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(this::monitorListener).build();
        try {
            client.newCall(new Request.Builder().url("http://127.0.0.1:1/net").build()).execute().close();
            fail();
        } catch (java.io.IOException expected) {
            // nothing listens there
        }
        NetworkMetrics metrics = ((BuglyEventListener) listeners.get(0)).metrics;
        assertEquals(NetworkMetrics.ERROR_CONNECT_FAILED, metrics.errorCode);
        assertNotNull(metrics.exception);
        assertEquals(1, metrics.remotePort);
        assertEquals(1, records.size());
        assertTrue(records.get(0).hasError);
    }

    // A host's own listener is wrapped: the monitor's listener times the call and forwards each
    // event to it; a monitor listener added to it has its recording disabled, so the call is
    // reported once.
    @Test
    public void hostListenerIsForwardedAndCallReportedOnce() throws Exception {
        AtomicInteger ends = new AtomicInteger();
        EventListener host = new EventListener() {
            @Override
            public void callEnd(Call call) {
                ends.incrementAndGet();
            }
        };
        WrappingEventListenerFactory factory = new WrappingEventListenerFactory(call -> host);
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(call -> {
            EventListener listener = factory.create(call);
            SocketTrafficEventListener nested = new SocketTrafficEventListener();
            ((MultiEventListener) listener).addListener(nested);
            listeners.add(listener);
            listeners.add(nested);
            return listener;
        }).build();
        client.newCall(new Request.Builder().url(HttpUrl.get(server.baseUrl()).resolve("/net/host")).build())
                .execute().close();

        assertEquals(1, ends.get());
        assertEquals(404, ((BuglyEventListener) listeners.get(0)).metrics.statusCode);
        assertFalse(((BuglyEventListener) listeners.get(1)).isRecordEnabled());
        assertEquals(0, ((BuglyEventListener) listeners.get(1)).metrics.statusCode);
        assertEquals(1, records.size());
    }
}
