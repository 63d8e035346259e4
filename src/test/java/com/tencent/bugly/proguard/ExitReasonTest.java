package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;

import com.tencent.rmonitor.base.config.PluginCombination;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExitReasonTest {

    private Application app;
    private ExitConfig config;

    // As the monitor's start sets it: its context. The exit-reason entry (under its hidden
    // category) switches the collector on and copies every trace.
    @Before
    public void configure() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        config = new ExitConfig();
        config.applicationExitEnabled = true;
        config.exitFileRatio = 1.0;
        PluginCombination.instance.configItems.put(config.getCategory(), config);
    }

    @After
    public void dropTheEntry() {
        PluginCombination.instance.configItems.remove(config.getCategory());
        ProcessExitCache.setEnabled(false);
    }

    // The system holds an ANR exit of an earlier process (API 30+). The collector, scheduled as the
    // monitor's start does, takes its switch and trace ratio from the entry, then asks for the
    // activity manager under a hidden service name and stops there; read with the real manager, the
    // exit list is asked for under a hidden method name, so no exit is read or reported.
    @Test
    public void exitReasonsStopAtTheHiddenServiceAndMethodNames() throws Exception {
        ActivityManager manager = app.getSystemService(ActivityManager.class);
        ShadowActivityManager shadow = Shadows.shadowOf(manager);
        shadow.addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setPid(4242)
                .setProcessName(app.getPackageName())
                .setReason(ApplicationExitInfo.REASON_ANR)
                .setTimestamp(System.currentTimeMillis() - 60_000L)
                .setDescription("input dispatching timed out")
                .build());
        assertEquals(1, manager.getHistoricalProcessExitReasons(null, 0, 0).size());

        ProcessExitCache cache = ProcessExitCache.getInstance();
        cache.scheduleLoad();
        for (int i = 0; i < 3000 && !ProcessExitCache.isEnabled(); i++) { // the shared task thread may still be busy
            Thread.sleep(10);
        }
        Thread.sleep(200);
        assertTrue(ProcessExitCache.isEnabled());
        assertEquals(1.0, ProcessExitCache.sampleRate, 0.0);
        assertFalse(cache.ready);

        cache.loadProcessExitInfo(manager);
        assertEquals(0L, ProcessExitCache.lastProcessTime);
        assertEquals(0, ProcessExitCache.failCount);
    }

    // The collector's folder keeps at most 30 files, dropping the oldest first, and no file older
    // than three days.
    @Test
    public void oldAndSurplusFilesAreTrimmed() throws Exception {
        File dir = new File(app.getFilesDir(), "exit-cache");
        assertTrue(dir.mkdirs());
        long now = System.currentTimeMillis();
        for (int i = 0; i < 31; i++) {
            File file = new File(dir, "f" + i);
            assertTrue(file.createNewFile());
            long age = i < 2 ? 4L * 24 * 60 * 60 * 1000 + i : (31 - i) * 60_000L;
            assertTrue(file.setLastModified(now - age));
        }
        ProcessExitCache cache = new ProcessExitCache();
        cache.cacheDir = dir.getAbsolutePath();
        cache.trimOldFiles();

        String[] left = dir.list();
        Arrays.sort(left);
        assertEquals(29, left.length);
        assertFalse(Arrays.asList(left).contains("f0"));
        assertFalse(Arrays.asList(left).contains("f1"));
    }
}
