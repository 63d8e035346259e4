package app.torlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import app.perf.stats.CrashCore;
import app.perf.stats.PerfSample;

import com.tencent.bugly.proguard.LooperReportManager;
import com.tencent.bugly.proguard.ReportSettings;
import com.tencent.bugly.proguard.SamplingConfig;
import com.tencent.bugly.proguard.UploadHelper;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.looper.MonitorInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import report.dispatch.ReportDispatcher;
import server.ReportServer;

// A lag the sampler tells, and a scene's looper metrics record, each built into a report for the
// report dispatcher (the metrics batch reaches the report server). Both reports' plugin names are hidden (""),
// so the test switches that one entry on.
@RunWith(RobolectricTestRunner.class)
public class LagReportTest {

    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReportServer().start();
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        CrashCore.application = app;
        CrashCore.Companion.init();
        CrashCore.userMeta.appId = "app-id";
        // every report is sampled (minRate 1) and within its quota
        PluginConfig hidden = new PluginConfig("", new SamplingConfig("", true, 10, 1.0f, 1.0f, 0));
        ConfigManager.INSTANCE.getConfig().pluginConfigs.put("", hidden);
        ReportDispatcher.INSTANCE.start();
    }

    @After
    public void tearDown() {
        ConfigManager.INSTANCE.getConfig().pluginConfigs.remove("");
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        server.stop();
    }

    private List<byte[]> awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.reports("/report").size() < count; i++) {
            Thread.sleep(100);
        }
        return server.reports("/report");
    }

    // The lag's facts are put under their (hidden, so all "") keys; the events appended after them
    // leave an array under "", which the builder then reads back as the extra object: building the
    // report fails there, and nothing is dispatched.
    @Test
    public void lagReportStopsAtItsHiddenExtraKey() throws Exception {
        ReportSettings settings = new ReportSettings();
        settings.minIntervalMs = 50;
        settings.tag = "main";
        MonitorInfo info = new MonitorInfo("main", 1L, settings);
        info.setDuration(300);
        info.setLastStackRequestTime(System.currentTimeMillis() - 300);
        info.setCollectStackMsgCount(3);
        info.setFullStack(new JSONObject().put("stack", "at busyWork"));

        try {
            LagReporter.INSTANCE.report(info);
            fail("the extra object was read");
        } catch (Exception expected) {
            assertTrue(expected instanceof JSONException);
            assertTrue(expected.getMessage().contains("JSONArray cannot be converted to JSONObject"));
        }
        Thread.sleep(500);
        assertTrue(server.reports("/report").isEmpty());
    }

    // A scene's record handed on by the scheduler passes the record checks and, its reason being
    // the hidden one (""), the batch goes out at once: one report posted (its keys are hidden, so
    // the body keeps only each object's last value).
    @Test
    public void looperMetricsBatchIsSent() throws Exception {
        PerfSample record = new PerfSample();
        record.name = "MainActivity";
        record.sampleCount = 500;
        record.counts[0] = 30;
        record.durations[0] = 480;
        record.counts[3] = 1;
        record.durations[3] = 20;
        record.stuckCount = 1;

        new LooperReportManager().onReport(record, "");

        List<byte[]> posted = awaitReports(1);
        assertEquals(1, posted.size());
        assertTrue(new JSONObject(new String(posted.get(0), "UTF-8")).length() > 0);
    }
}
