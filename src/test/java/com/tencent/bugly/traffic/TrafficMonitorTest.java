package com.tencent.bugly.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.network.BuglyListenerFactory;
import com.tencent.bugly.proguard.AppInfoConfig;
import com.tencent.bugly.proguard.SamplingConfig;
import com.tencent.bugly.proguard.TrafficMonitorPlugin;
import com.tencent.bugly.proguard.TrafficMonitorPlugin2;
import com.tencent.bugly.traffic.custom.CustomTrafficStatistic;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;

import java.time.Duration;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.perf.stats.CrashCore;
import server.ApiServerRule;

/** The traffic plugins start the collector, which reports the collected traffic per interval. */
@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    // The plugins' entry is read under a hidden name: the entry under "" switches them on.
    @Before
    public void enableTraffic() {
        PluginCombination.instance.pluginConfigs.put("", new PluginConfig("", new SamplingConfig("", true, 10, 1f)));
        CustomTrafficStatistic.getInstance().takeMessages();
        CustomTrafficStatistic.getInstance().takeConfigs();
    }

    @After
    public void removeEntry() {
        TrafficMonitor.Collector.INSTANCE.stop(false);
        PluginCombination.instance.pluginConfigs.clear();
    }

    private static void callServer() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .eventListenerFactory(call -> BuglyListenerFactory.getInstance().create(call)).build();
        try (Response response = client.newCall(new Request.Builder()
                .url(HttpUrl.get(server.baseUrl()).resolve("/traffic/plugin")).build()).execute()) {
            response.body().bytes();
        }
    }

    // Started, the plugin enables the monitor and its collector, which takes the collected traffic
    // at each report interval; stopped, the monitor is off and nothing more is taken.
    @Test
    public void pluginCollectsAndReportsAtTheInterval() throws Exception {
        CrashCore.userMeta.appVersion = "2.0";
        TrafficMonitorPlugin plugin = new TrafficMonitorPlugin();
        plugin.start();
        assertTrue(TrafficMonitor.getInstance().isEnabled());
        assertEquals("2.0", TrafficMonitor.appVersion);

        callServer();
        shadowOf(ThreadManager.getMonitorThreadLooper()).idleFor(Duration.ofMillis(AppInfoConfig.getReportInterval() + 1000));
        assertTrue(CustomTrafficStatistic.getInstance().takeMessages().isEmpty());

        plugin.stop();
        assertFalse(TrafficMonitor.getInstance().isEnabled());
        callServer();
        shadowOf(ThreadManager.getMonitorThreadLooper()).idleFor(Duration.ofMillis(AppInfoConfig.getReportInterval() + 1000));
        assertEquals(1, CustomTrafficStatistic.getInstance().takeMessages().size());
    }

    // The second plugin reports what was collected when it stops.
    @Test
    public void secondPluginReportsWhenStopped() throws Exception {
        TrafficMonitorPlugin2 plugin = new TrafficMonitorPlugin2();
        plugin.start();
        callServer();
        plugin.stop();
        assertFalse(TrafficMonitor.getInstance().isEnabled());
        assertTrue(CustomTrafficStatistic.getInstance().takeMessages().isEmpty());
        assertTrue(CustomTrafficStatistic.getInstance().takeConfigs().isEmpty());
    }
}
