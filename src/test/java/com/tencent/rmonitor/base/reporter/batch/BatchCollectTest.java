package com.tencent.rmonitor.base.reporter.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.perf.stats.CrashCore;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.proguard.SamplingConfig;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatchCollectTest {

    // A stored report counts against its plugin's daily quota; the table is not open (hidden
    // database name), so the report gets no row id.
    @Test
    public void storedReportIsCountedWithoutARow() throws Exception {
        CrashCore.application = RuntimeEnvironment.getApplication();
        CrashCore.Companion.init();
        PluginConfig looper = new PluginConfig("looper", new SamplingConfig("looper", true, 10, 1.0f, 0f, 0));
        ConfigManager.INSTANCE.getConfig().pluginConfigs.put(looper.name, looper);
        ReportData data = new ReportData("uin", 1, "looper", new JSONObject());

        new BatchReporter().store(data);
        assertEquals(1, looper.reportCount);
        assertEquals(0, data.getDbId());
    }

    // The hourly collection removes the monitor's files older than three days and keeps newer
    // ones; with no stored rows (table not open) and no session reports it sends nothing.
    @Test
    public void collectionRemovesFilesOlderThanThreeDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashCore.application = app;
        CrashCore.Companion.init();
        File dir = new File(FileUtil.getDataDirPath());
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File old = new File(dir, "old.trace");
        File fresh = new File(dir, "fresh.trace");
        Files.write(old.toPath(), new byte[] {1});
        Files.write(fresh.toPath(), new byte[] {1});
        assertTrue(old.setLastModified(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000));

        new CollectRecordDataRunnable().run();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
