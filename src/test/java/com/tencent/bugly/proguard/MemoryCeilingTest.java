package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.common.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import report.dispatch.ReportDispatcher;
import server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class MemoryCeilingTest {

    private ReportServer server;

    @Before
    public void configure() throws Exception {
        server = new ReportServer().start();
        System.setProperty(UploadHelper.REPORT_URL_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        Bugly.init(app, new BuglyBuilder("app-id", "app-key"));
        // the plugin's entry is read under its hidden (empty) name; its interval is the ceiling, in
        // percent of the maximum heap: 1 % is always passed
        PluginCombination.instance.pluginConfigs.put("",
                new PluginConfig("", new SamplingConfig("", true, 100, 1f, 1f, 1)));
        ReportDispatcher.INSTANCE.start();
    }

    @After
    public void release() {
        MemoryCeilingPlugin.b().stop();
        PluginCombination.instance.pluginConfigs.remove("");
        System.clearProperty(UploadHelper.REPORT_URL_PROPERTY);
        server.stop();
    }

    /** One check, as the monitor thread runs it; the next one it schedules is taken back. */
    private static void check(MemoryCeilingPlugin plugin) {
        plugin.handleMessage(Message.obtain(plugin.c, 1));
        plugin.c.removeMessages(1);
    }

    private static int dumps(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".hprof"));
        return files == null ? 0 : files.length;
    }

    // The plugin starts (the JVM dumper is there, its entry is on); each check compares the used heap
    // with the ceiling: two checks over it only count, the third in a row dumps the heap for the
    // current scene (once per scene) and hands its Wi-Fi-only report to the dispatcher (started here,
    // so that the report is handled within this test). The second, rise-based check
    // reads a runtime statistic under a hidden name, so it never counts.
    @Test
    public void threeChecksOverTheCeilingDumpTheHeapOnce() throws Exception {
        MemoryCeilingPlugin plugin = MemoryCeilingPlugin.b();
        plugin.start();
        assertTrue(plugin.isRunning());
        plugin.c.removeMessages(1);
        File dir = new File(FileUtil.getDataDirPath(), "dump");
        int before = dumps(dir);

        check(plugin);
        check(plugin);
        assertEquals(2, plugin.g);
        assertTrue(plugin.e.reportedScenes.isEmpty());

        check(plugin);
        assertEquals(0, plugin.g);
        assertEquals(1, plugin.e.reportedScenes.size());
        assertEquals(before + 1, dumps(dir));

        for (int i = 0; i < 3; i++) {
            check(plugin);
        }
        assertEquals(before + 1, dumps(dir));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
