package com.tencent.bugly.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.proguard.CountingOutputStream;
import com.tencent.bugly.proguard.HttpRequestTracker;
import com.tencent.bugly.proguard.TraceContextInterceptor;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServerRule;

/** Trace-header injection into HttpURLConnections and OkHttp requests, as the host's config asks. */
@RunWith(RobolectricTestRunner.class)
public class TraceHeadersTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    @After
    public void clearConfig() {
        ClientBuilder.userConfig = null;
    }

    private static NetQualityUserConfig traceParentOnly() {
        NetQualityUserConfig config = new NetQualityUserConfig();
        config.enableAppendTraceParent = true;
        return config;
    }

    // A tracked connection gets a new trace parent: a 32-digit trace id and a 16-digit span id
    // (its separators and version are hidden, so they join with nothing), set under the hidden
    // header name, and the record keeps it when the request is sent.
    @Test
    public void connectionGetsATraceParent() throws Exception {
        ClientBuilder.userConfig = traceParentOnly();
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(server.baseUrl()), "/net/trace").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        HttpRequestTracker tracker = new HttpRequestTracker(connection);
        String traceParent = connection.getRequestProperty("");
        assertTrue(traceParent, traceParent.matches("[0-9a-f]{48}"));

        OutputStream out = new CountingOutputStream(connection.getOutputStream(), tracker);
        out.write("{}".getBytes());
        out.close();
        assertEquals(traceParent, tracker.record.traceId);
        connection.getResponseCode();
        connection.disconnect();
    }

    // Without the host's config nothing is added.
    @Test
    public void noConfigAddsNothing() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(server.baseUrl()), "/net/plain").openConnection();
        new HttpRequestTracker(connection);
        assertNull(connection.getRequestProperty(""));
        Request request = new Request.Builder().url(HttpUrl.get(server.baseUrl())).build();
        assertSame(request, ClientBuilder.appendTraceContext(request));
    }

    // OkHttp refuses the hidden (empty) header name, so the interceptor sends the request as it was.
    @Test
    public void okHttpRequestGoesUnchangedPastTheHiddenName() throws Exception {
        ClientBuilder.userConfig = traceParentOnly();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(TraceContextInterceptor.INSTANCE)
                .addInterceptor(chain -> {
                    assertEquals(0, chain.request().headers().size());
                    return chain.proceed(chain.request());
                }).build();
        int before = server.requestCount();
        try (Response response = client.newCall(new Request.Builder()
                .url(HttpUrl.get(server.baseUrl()).resolve("/net/trace")).build()).execute()) {
            assertEquals(404, response.code());
        }
        assertEquals(before + 1, server.requestCount());
    }
}
