package com.tencent.bugly.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.network.BuglyListenerFactory;
import com.tencent.bugly.proguard.AppInfoConfig;
import com.tencent.bugly.proguard.SamplingConfig;
import com.tencent.bugly.proguard.TrafficMonitorPlugin;
import com.tencent.bugly.proguard.n1_2;
import com.tencent.bugly.proguard.TrafficMonitorPlugin2;
import com.tencent.bugly.proguard.UploadHelper;
import com.tencent.bugly.traffic.custom.CustomTrafficStatistic;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.manager.PluginManagerImpl;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.perf.stats.CrashCore;
import report.dispatch.ReportDispatcher;
import server.ApiServerRule;
import server.ReportServer;

/**
 * The traffic plugins, started by the plugin registry from their entries, start the collector,
 * which reports the collected traffic per interval through the report dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    private ReportServer reports;
    private PluginManagerImpl registry;

    // The monitor starts as the app starts it (Bugly.init: app id); the report dispatcher is started
    // here, as the plugin manager's start does past its hidden permission check. The plugins
    // read their entry (and the reports name their plugin) under a hidden name: the entry under ""
    // switches them on. The registry makes each plugin from its own entry's class.
    @Before
    public void setUp() throws Exception {
        reports = new ReportServer().start();
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, reports.url());
        BuglyBuilder builder = new BuglyBuilder("app-id", "app-key");
        builder.appVersion = "2.0";
        assertTrue(Bugly.init(RuntimeEnvironment.getApplication(), builder));
        ReportDispatcher.INSTANCE.start();
        entry("", null);
        entry("traffic", TrafficMonitorPlugin.class.getName());
        entry("traffic2", TrafficMonitorPlugin2.class.getName());
        entry("traffic3", n1_2.class.getName());
        registry = new PluginManagerImpl();
        CustomTrafficStatistic.getInstance().takeMessages();
        CustomTrafficStatistic.getInstance().takeConfigs();
    }

    @After
    public void tearDown() {
        registry.stopAll();
        TrafficMonitor.Collector.INSTANCE.stop(false);
        PluginCombination.instance.pluginConfigs.clear();
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        reports.stop();
        // a report counted under the hidden (empty) plugin name is kept under the same empty key
        // as the quota's day (a long): remove it, or the next quota check fails to read the day
        CrashCore.sharedPrefEditor.remove("").commit();
    }

    private static void entry(String name, String className) {
        PluginConfig config = new PluginConfig(name, new SamplingConfig(name, true, 10, 1f));
        config.className = className;
        PluginCombination.instance.pluginConfigs.put(name, config);
    }

    private static void callServer() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .eventListenerFactory(call -> BuglyListenerFactory.getInstance().create(call)).build();
        try (Response response = client.newCall(new Request.Builder()
                .url(HttpUrl.get(api.baseUrl()).resolve("/traffic/plugin")).build()).execute()) {
            response.body().bytes();
        }
    }

    // A report another test left queued in the dispatcher (a leak report) may reach this server too:
    // only the traffic reports, which carry the traffic part (under its hidden key ""), count here.
    private List<byte[]> trafficReports() throws Exception {
        List<byte[]> traffic = new java.util.ArrayList<>();
        for (byte[] body : reports.reports("/report")) {
            if (new JSONObject(new String(body, StandardCharsets.UTF_8)).has("")) {
                traffic.add(body);
            }
        }
        return traffic;
    }

    private List<byte[]> awaitReports(int count) throws Exception {
        List<byte[]> posted = trafficReports();
        for (int i = 0; i < 100 && posted.size() < count; i++) {
            Thread.sleep(100);
            posted = trafficReports();
        }
        return posted;
    }

    private static void idleOneInterval() {
        shadowOf(ThreadManager.getMonitorThreadLooper())
                .idleFor(Duration.ofMillis(AppInfoConfig.getReportInterval() + 1000));
    }

    // Started, the plugin enables the monitor and its collector, which takes the collected traffic
    // at each report interval and posts it to the report server; stopped, the monitor is off and
    // nothing more is taken or sent.
    @Test
    public void pluginCollectsAndReportsAtTheInterval() throws Exception {
        registry.start("traffic");
        assertTrue(registry.isPluginStart("traffic"));
        assertTrue(TrafficMonitor.getInstance().isEnabled());
        assertEquals("2.0", TrafficMonitor.appVersion);

        callServer();
        idleOneInterval();
        assertTrue(CustomTrafficStatistic.getInstance().takeMessages().isEmpty());
        List<byte[]> posted = awaitReports(1);
        assertEquals(1, posted.size());
        // every key of the traffic part is hidden (""): the last written, each call's message list, stays
        JSONObject body = new JSONObject(new String(posted.get(0), StandardCharsets.UTF_8));
        assertEquals("app-id", body.getString("app_id"));
        assertEquals(1, body.getJSONObject("").getJSONArray("").length());

        registry.stop("traffic");
        assertFalse(TrafficMonitor.getInstance().isEnabled());
        callServer();
        idleOneInterval();
        assertEquals(1, CustomTrafficStatistic.getInstance().takeMessages().size());
        Thread.sleep(300);
        assertEquals(1, trafficReports().size());
    }

    // The second plugin reports what was collected when it stops.
    @Test
    public void secondPluginReportsWhenStopped() throws Exception {
        registry.start("traffic2");
        assertTrue(TrafficMonitor.getInstance().isEnabled());
        callServer();
        registry.stop("traffic2");
        assertFalse(TrafficMonitor.getInstance().isEnabled());
        assertTrue(CustomTrafficStatistic.getInstance().takeMessages().isEmpty());
        assertTrue(CustomTrafficStatistic.getInstance().takeConfigs().isEmpty());
        List<byte[]> posted = awaitReports(1);
        assertEquals(1, posted.size());
        // the final report holds the sums per host only: one host called
        JSONObject body = new JSONObject(new String(posted.get(0), StandardCharsets.UTF_8));
        assertEquals(1, body.getJSONObject("").getJSONArray("").length());
    }

    // Nothing collected, nothing is sent: a stop with no call made posts no report.
    @Test
    public void nothingCollectedSendsNothing() throws Exception {
        registry.start("traffic2");
        registry.stop("traffic2");
        Thread.sleep(300);
        assertTrue(trafficReports().isEmpty());
    }

    // The mangled twin (n1_2) drives the same collector but does not switch the monitor on: started
    // beside the traffic plugin it adds nothing, and its stop stops the shared collector, so the
    // traffic collected afterwards stays untaken and nothing is sent.
    @Test
    public void twinPluginStopsTheSharedCollector() throws Exception {
        registry.start("traffic");
        registry.start("traffic3");
        assertTrue(registry.isPluginStart("traffic3"));
        registry.stop("traffic3");
        assertTrue(TrafficMonitor.getInstance().isEnabled());
        callServer();
        idleOneInterval();
        assertEquals(1, CustomTrafficStatistic.getInstance().takeMessages().size());
        Thread.sleep(300);
        assertTrue(trafficReports().isEmpty());
    }
}
