package com.tencent.bugly.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.network.BuglyListenerFactory;
import com.tencent.bugly.proguard.BaseConfig;
import com.tencent.bugly.proguard.SamplingConfig;
import com.tencent.bugly.proguard.SocketTrafficEventListener;
import com.tencent.bugly.traffic.custom.CustomTrafficStatistic;
import com.tencent.bugly.traffic.custom.SocketInfo;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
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

/** Per-host traffic: the monitor's HTTP listener sums each call's bytes per host. */
@RunWith(RobolectricTestRunner.class)
public class TrafficStatisticTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .eventListenerFactory(call -> BuglyListenerFactory.getInstance().create(call)).build();

    @Before
    public void clearTraffic() {
        // the app state is watched for this test's Application: no screen started
        com.tencent.bugly.proguard.Monitor.AppStateHolder.init(org.robolectric.RuntimeEnvironment.getApplication());
        CustomTrafficStatistic.getInstance().takeMessages();
        CustomTrafficStatistic.getInstance().takeConfigs();
    }

    @After
    public void removeEntry() {
        PluginCombination.instance.pluginConfigs.clear();
    }

    // The traffic entry is read under a hidden name, so the entry under "" switches it on.
    private static void enableTraffic() {
        PluginCombination.instance.pluginConfigs.put("", new PluginConfig("", new SamplingConfig("", true, 10, 1f)));
    }

    private long[] call(Request request) throws Exception {
        try (Response response = client.newCall(request).execute()) {
            return new long[]{response.code(), response.body().bytes().length};
        }
    }

    // Three calls to the REST stand-in: each becomes a message with the bytes it sent and
    // received (headers and body), and they are summed under the host for the app's state
    // (background: no screen started) and network type.
    @Test
    public void callsAreSummedPerHost() throws Exception {
        enableTraffic();
        HttpUrl url = HttpUrl.get(server.baseUrl()).resolve("/traffic/a");
        call(new Request.Builder().url(url).put(RequestBody.create("{\"n\":1}", MediaType.get("application/json"))).build());
        call(new Request.Builder().url(url).put(RequestBody.create("{\"n\":22}", MediaType.get("application/json"))).build());
        call(new Request.Builder().url(url).build());

        List<TrafficMsg> messages = CustomTrafficStatistic.getInstance().takeMessages();
        assertEquals(3, messages.size());
        long tx = 0;
        long rx = 0;
        for (TrafficMsg msg : messages) {
            assertTrue(msg.mTx > 0);
            assertTrue(msg.mRx > 0);
            assertEquals(2, msg.mFore);
            tx += msg.mTx;
            rx += msg.mRx;
        }
        List<BaseConfig> configs = CustomTrafficStatistic.getInstance().takeConfigs();
        assertEquals(1, configs.size());
        BaseConfig config = configs.get(0);
        assertEquals(2, config.getFore());
        assertEquals(1, config.getMatchedHostTraffic().size());
        TrafficMsg sum = config.getMatchedHostTraffic().get(messages.get(0).mHost);
        assertEquals(tx, sum.mTx);
        assertEquals(rx, sum.mRx);
        assertTrue(config.getOtherHostTraffic().isEmpty());
    }

    // A call whose first address refuses the connection (IPv6 loopback, where nothing listens) and
    // whose second answers is counted once, with what the answering connection carried.
    @Test
    public void aCallRetriedOnAnotherAddressIsCountedOnce() throws Exception {
        enableTraffic();
        OkHttpClient twoAddresses = client.newBuilder()
                .dns(host -> Arrays.asList(InetAddress.getByName("::1"), InetAddress.getLoopbackAddress())).build();
        HttpUrl url = HttpUrl.get(server.baseUrl()).newBuilder().host("traffic.test").encodedPath("/traffic/retry").build();
        try (Response response = twoAddresses.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(404, response.code());
        }
        List<TrafficMsg> messages = CustomTrafficStatistic.getInstance().takeMessages();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).mRx > 0);
    }

    // Without the traffic entry the listener stays off (the call itself is unaffected).
    @Test
    public void noEntryCollectsNothing() throws Exception {
        long[] answer = call(new Request.Builder().url(HttpUrl.get(server.baseUrl()).resolve("/traffic/none")).build());
        assertEquals(404, answer[0]);
        assertTrue(CustomTrafficStatistic.getInstance().takeMessages().isEmpty());
    }

    // A call's headers are kept with it; the gzip and chunked flags are read from them under
    // hidden header names and values, which no real header has, so they stay unset.
    @Test
    public void headersAreKeptAndEncodingFlagsReadFromThem() {
        SocketInfo info = new SocketInfo();
        Map<String, String> dest = new HashMap<>();
        SocketTrafficEventListener.applyEncodingHeaders(
                Headers.of("Content-Encoding", "gzip", "Transfer-Encoding", "chunked"), dest, info);
        assertEquals("gzip", dest.get("Content-Encoding"));
        assertEquals("chunked", dest.get("Transfer-Encoding"));
        assertFalse(info.gzip);
        assertFalse(info.chunked);
    }
}
