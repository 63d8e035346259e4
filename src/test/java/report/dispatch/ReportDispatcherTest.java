package report.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.perf.stats.CrashCore;

import com.tencent.bugly.common.reporter.IReporter;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.proguard.SamplingConfig;
import com.tencent.bugly.proguard.UploadHelper;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class ReportDispatcherTest {

    /** Each outcome the dispatcher tells, in order. */
    private static class Outcomes implements IReporter.ReportCallback {
        final BlockingQueue<String> told = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(int dbId, int contentLength) {
            told.add("success " + contentLength);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, int dbId, int contentLength) {
            told.add("failure " + errorCode);
        }

        @Override
        public void onCached() {
            told.add("cached");
        }

        @Override
        public void onBlocked(int dbId) {
            told.add("blocked");
        }

        String next() throws InterruptedException {
            return told.poll(10, TimeUnit.SECONDS);
        }
    }

    private ReportServer server;
    private PluginConfig looper;

    @Before
    public void setUp() throws Exception {
        server = new ReportServer().start();
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        CrashCore.application = app;
        CrashCore.Companion.init();
        CrashCore.userMeta.appId = "app-id";
        looper = new PluginConfig("looper", new SamplingConfig("looper", true, 10, 1.0f, 0f, 0));
        ConfigManager.INSTANCE.getConfig().pluginConfigs.put(looper.name, looper);
        looper.reportCount = 0;
        ReportDispatcher.INSTANCE.start();
    }

    @After
    public void tearDown() {
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        server.stop();
    }

    private static ReportData report(String plugin) throws Exception {
        return new ReportData("uin", 1, plugin, new JSONObject().put("lag", 1200));
    }

    // A report whose plugin is switched on and within its quota goes out at once: counted against
    // the day's quota, kept for retry (the database answers "not open", so it has no row) and posted
    // to the report server with the app id and the body's MD5.
    @Test
    public void reportIsSentAtOnceToTheReportServer() throws Exception {
        Outcomes outcomes = new Outcomes();
        assertTrue(ReportDispatcher.INSTANCE.reportNow(report("looper"), outcomes));

        assertTrue(outcomes.next().startsWith("success "));
        assertEquals(1, looper.reportCount);
        List<byte[]> posted = server.reports("/report");
        assertEquals(1, posted.size());
        assertEquals(1200, new JSONObject(new String(posted.get(0), StandardCharsets.UTF_8)).getInt("lag"));
    }

    // A plugin without a switched-on entry is blocked; a Wi-Fi-only report on a mobile network is
    // cached instead of sent.
    @Test
    public void blockedAndCachedReports() throws Exception {
        Outcomes outcomes = new Outcomes();
        ReportDispatcher.INSTANCE.reportNow(report("unknown"), outcomes);
        assertEquals("blocked", outcomes.next());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        ReportData wifiOnly = report("looper");
        wifiOnly.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_WIFI);
        ReportDispatcher.INSTANCE.reportNow(wifiOnly, outcomes);
        assertEquals("cached", outcomes.next());
        assertTrue(server.reports("/report").isEmpty());
    }

    // A failed upload is retried with back-off while retries are left (the caller is not told yet,
    // and the files stay for the retry); with none left the caller hears the failure and the files
    // that asked to go on failure are deleted.
    @Test
    public void failedUploadIsRetriedThenGivenUp() throws Exception {
        server.stop();
        Outcomes outcomes = new Outcomes();
        ReportData retried = report("looper");
        File kept = File.createTempFile("stack", ".txt");
        retried.addFile(kept.getPath(), true, true);
        ReportDispatcher.INSTANCE.reportNow(retried, outcomes);
        ReportData last = report("looper");
        File dropped = File.createTempFile("stack", ".txt");
        last.addFile(dropped.getPath(), true, true);
        last.getReportStrategy().setRetryTimes(0);
        ReportDispatcher.INSTANCE.reportNow(last, outcomes);

        assertEquals("failure -1", outcomes.next());
        assertEquals(1, retried.getReportStrategy().getAlreadyRetryTimes());
        assertTrue(outcomes.told.isEmpty());
        assertTrue(kept.delete());
        assertFalse(dropped.exists());
    }

    // The server's refusal codes (600, 700) end the retries at once and the caller hears the
    // failure; another failure is retried while retries are left.
    @Test
    public void refusalCodesEndTheRetries() throws Exception {
        Outcomes outcomes = new Outcomes();
        ReportData refused = report("looper");
        new ReportDispatchCallback(refused, outcomes, 0L).onFailure(600, "refused", 0, 10);
        assertEquals("failure 600", outcomes.next());
        assertEquals(3, refused.getReportStrategy().getAlreadyRetryTimes());

        ReportData failed = report("looper");
        new ReportDispatchCallback(failed, outcomes, 0L).onFailure(500, "busy", 0, 10);
        assertTrue(outcomes.told.isEmpty());
        assertEquals(1, failed.getReportStrategy().getAlreadyRetryTimes());
    }
}
