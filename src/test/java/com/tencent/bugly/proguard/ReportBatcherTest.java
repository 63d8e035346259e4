package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.network.BuglyListenerFactory;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;

import java.nio.charset.StandardCharsets;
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
 * Batched network-quality reports: the host hands the monitor a {@link ReportBatcher} as its
 * report listener; each OkHttp call's record is queued, and a full batch is sent through the
 * report dispatcher on the monitor thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportBatcherTest {
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    private ReportServer reports;

    // The monitor starts as the app starts it (Bugly.init: app id); the report dispatcher is started
    // here, as the plugin manager's start does past its hidden permission check. Batch reports
    // name their plugin by a hidden name: the entry under "" lets them through.
    @Before
    public void setUp() throws Exception {
        reports = new ReportServer().start();
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, reports.url());
        assertTrue(Bugly.init(RuntimeEnvironment.getApplication(), new BuglyBuilder("app-id", "app-key")));
        ReportDispatcher.INSTANCE.start();
        PluginCombination.instance.pluginConfigs.put("", new PluginConfig("", new SamplingConfig("", true, 10, 1f)));
    }

    @After
    public void tearDown() {
        CrashCleaner.resetDefault();
        PluginCombination.instance.pluginConfigs.clear();
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        reports.stop();
        // a report counted under the hidden (empty) plugin name is kept under the same empty key
        // as the quota's day (a long): remove it, or the next quota check fails to read the day
        CrashCore.sharedPrefEditor.remove("").commit();
    }

    private static void batchOf(int max, int min) {
        NetConfig config = new NetConfig();
        config.maxBatchCount = max;
        config.minReportCount = min;
        CrashCleaner.resetWith(new ReportBatcher(config, new ReportDbStore()));
    }

    private static void callServer() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .eventListenerFactory(call -> BuglyListenerFactory.getInstance().create(call)).build();
        try (Response response = client.newCall(new Request.Builder()
                .url(HttpUrl.get(api.baseUrl()).resolve("/net/batch")).build()).execute()) {
            response.body().bytes();
        }
    }

    private List<byte[]> awaitReports(int count) throws InterruptedException {
        List<byte[]> posted = reports.reports("/report");
        for (int i = 0; i < 100 && posted.size() < count; i++) {
            Thread.sleep(100);
            posted = reports.reports("/report");
        }
        return posted;
    }

    // The records share one hidden key with the running plugins' codes that ReportDataSender
    // appends: the list holds both.
    private static int recordsIn(byte[] posted) throws Exception {
        JSONObject body = new JSONObject(new String(posted, StandardCharsets.UTF_8));
        assertEquals("app-id", body.getString("app_id"));
        return body.getJSONObject("").getJSONArray("").length()
                - CrashTaskScheduler.getInstance().toJsonArray().length();
    }

    // A batch of one: the call's record is sent at once.
    @Test
    public void fullBatchIsSent() throws Exception {
        batchOf(1, 1);
        callServer();
        List<byte[]> posted = awaitReports(1);
        assertEquals(1, posted.size());
        assertEquals(1, recordsIn(posted.get(0)));
    }

    // A batch of two waits for the second call; both records then go in one report.
    @Test
    public void recordsWaitForTheBatch() throws Exception {
        batchOf(2, 2);
        callServer();
        Thread.sleep(300);
        assertTrue(reports.reports("/report").isEmpty());
        callServer();
        List<byte[]> posted = awaitReports(1);
        assertEquals(1, posted.size());
        assertEquals(2, recordsIn(posted.get(0)));
    }
}
