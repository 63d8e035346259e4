/*
 * Tests the networking layer against a local server using plain OkHttp clients, each with one app
 * interceptor: retry with host failover, debug logging, or common headers. The error mapper's
 * codes are checked as well. The failover host list comes from the base-URL system property, and
 * each test that changes it calls scheduleRefresh so the resolver reloads. Teardown clears the
 * property, refreshes again and turns debug off so no test inherits another's hosts or logging.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.chat.base.config.AppConfig;
import com.chat.base.config.HostResolver;
import com.chat.base.config.UrlHelper;
import com.chat.base.net.ResponseThrowable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import retrofit2.HttpException;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws IOException {
        // Each test gets a fresh server, and start returns the server itself so it can be assigned
        // here.
        server = new ApiServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
        // Refreshing after clearing the property makes the resolver rebuild its host list from the
        // cleared setting.
        HostResolver.getInstance().scheduleRefresh();
        AppConfig.isDebug = false;
    }

    /**
     * Binds a free ephemeral port and closes the socket on return, so the port very likely has no
     * listener and a connect to it is refused.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void failedHostStopsAtTheHiddenStopMarker() throws IOException {
        // the stop marker is a hidden (empty) string that every exception message contains, so a
        // host failure with a message (as OkHttp's always have) is surfaced without failover
        String dead = "http://127.0.0.1:" + closedPort() + "/";
        // The comma-separated value gives the resolver two hosts, the dead one first, and
        // scheduleRefresh makes it load them.
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, dead + "," + server.baseUrl());
        HostResolver.getInstance().scheduleRefresh();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor()).build();
        try {
            // The ConnectException propagates out of the retry interceptor, and the live server's
            // zero count shows no retry reached it.
            client.newCall(new Request.Builder().url(dead + "checkin/status").build()).execute().close();
            fail();
        } catch (ConnectException expected) {
        }
        assertEquals(0, server.requestCount());
    }

    @Test
    public void hostFailureWithoutMessageFailsOverToTheNextHost() throws IOException {
        String dead = "http://dead.invalid/";
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, dead + "," + server.baseUrl());
        HostResolver.getInstance().scheduleRefresh();
        server.put("/checkin/status", "{\"a\":1}");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor())
                .dns(host -> {
                    if (host.equals("dead.invalid")) {
                        throw new UnknownHostException();
                    }
                    return Dns.SYSTEM.lookup(host);
                }).build();

        // The request names the dead host, yet it gets 200 with the served body, so the
        // interceptor retried it against the second host.
        try (Response r = client.newCall(new Request.Builder().url(dead + "checkin/status").build()).execute()) {
            assertEquals(200, r.code());
            assertEquals("{\"a\":1}", r.body().string());
        }
        // later requests to the dead host's URL go straight to the live one
        assertEquals(server.baseUrl() + "x", HostResolver.getInstance().rewriteUrl(dead + "x"));
        assertFalse("a host that is not an API host is left alone", HostResolver.getInstance().isManagedHost("example.org"));
    }

    @Test
    public void failureThatIsNotAHostFailureIsNotRetried() throws IOException {
        String dead = "http://127.0.0.1:" + closedPort() + "/";
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, dead + "," + server.baseUrl());
        HostResolver.getInstance().scheduleRefresh();
        // A plain IOException with a message is not treated as a host failure, so no switch
        // happens and the URL is not rewritten.
        assertFalse(HostResolver.getInstance().switchToNextHost(new IOException("reset")));
        assertEquals(dead + "x", HostResolver.getInstance().rewriteUrl(dead + "x"));
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, dead);
        HostResolver.getInstance().scheduleRefresh();
        // With a single host, even a message-less ConnectException finds no host to move to.
        assertFalse("one host: nothing to fail over to",
                HostResolver.getInstance().switchToNextHost(new ConnectException()));
    }

    @Test
    public void debugLogLeavesTheResponseReadable() throws IOException {
        // Debug mode turns the logging interceptor's output on, and teardown turns it off again.
        AppConfig.isDebug = true;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor()).build();
        RequestBody body = RequestBody.create("{\"k\":\"v\"}", MediaType.parse("application/json"));
        ShadowLog.clear();
        try (Response r = client.newCall(new Request.Builder().url(server.baseUrl() + "p").post(body).build()).execute()) {
            // Reading the body here shows that logging it did not consume it. The server keeps the
            // posted document, so the logged request body is also checked to have gone out intact.
            assertEquals("{\"status\":200,\"msg\":\"\"}", r.body().string());
        }
        assertEquals("{\"k\":\"v\"}", server.document("/p"));
        assertTrue("the request is logged", ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg != null && l.msg.contains("POST")));
        assertTrue("the response is logged", ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg != null && l.msg.contains(server.baseUrl() + "p")));

        byte[] image = {(byte) 0xff, (byte) 0xd8, 0, (byte) 0x80, (byte) 0xc3};
        // The bytes are stored with a PUT and fetched back, and the GET must return them byte for
        // byte through the logging interceptor.
        client.newCall(new Request.Builder().url(server.baseUrl() + "img").put(RequestBody.create(image)).build()).execute().close();
        try (Response r = client.newCall(new Request.Builder().url(server.baseUrl() + "img").build()).execute()) {
            assertArrayEquals("a binary body passes unchanged", image, r.body().bytes());
        }
    }

    @Test
    public void commonHeadersStopAtTheirHiddenNames() throws IOException {
        // every header name is a hidden (empty) string, and OkHttp refuses an empty header name,
        // so a request that has any non-empty header value never leaves the client
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build();
        try {
            client.newCall(new Request.Builder().url(server.baseUrl() + "p").build()).execute().close();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(0, server.requestCount());
    }

    /**
     * Builds a Retrofit HttpException from a raw response with the given status code and a JSON
     * error body.
     */
    private static HttpException httpError(int code, String body) {
        Response raw = new Response.Builder().code(code).message("m").protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url("http://127.0.0.1/").build()).build();
        return new HttpException(retrofit2.Response.error(ResponseBody.create(body, MediaType.parse("application/json")), raw));
    }

    @Test
    public void errorsAreMappedToCodes() {
        ErrorHandler h = ErrorHandler.getInstance();
        assertEquals(401, h.convertThrowable(httpError(401, "{}")).getCode());
        ResponseThrowable server500 = h.convertThrowable(httpError(500, "{\"x\":1}"));
        assertEquals("the code key is hidden, so the HTTP status stays", 500, server500.getCode());
        assertEquals("{\"x\":1}", server500.getErrJson());
        // An empty error body gives a null errJson, not an empty string.
        assertNull(h.convertThrowable(httpError(502, "")).getErrJson());
        // SocketTimeoutException is a subclass of InterruptedIOException, yet it gets -100 rather
        // than -107, so timeouts are classified first. Unknown-host, connect and SSL errors are
        // likewise IOExceptions caught before the general -104.
        assertEquals(-100, h.convertThrowable(new SocketTimeoutException()).getCode());
        assertEquals(-101, h.convertThrowable(new UnknownHostException()).getCode());
        assertEquals(-102, h.convertThrowable(new ConnectException()).getCode());
        assertEquals(-103, h.convertThrowable(new SSLException("x")).getCode());
        assertEquals(-107, h.convertThrowable(new InterruptedIOException()).getCode());
        assertEquals(-104, h.convertThrowable(new IOException()).getCode());
        assertEquals(-105, h.convertThrowable(new com.alibaba.fastjson.JSONException()).getCode());
        assertEquals(-106, h.convertThrowable(new NullPointerException()).getCode());
        assertEquals(-109, h.convertThrowable(new IllegalArgumentException()).getCode());
        // Both interrupted I/O and thread interruption map to -107, and anything not matched, like
        // a bare Exception, falls to -109 together with IllegalArgumentException.
        assertEquals(-107, h.convertThrowable(new InterruptedException()).getCode());
        assertTrue(h.convertThrowable(new Exception()).getCode() == -109);
    }
}
