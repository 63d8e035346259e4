package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeapLeakTest {

    /** The leak: destroyed activities still held here. */
    static final List<Activity> HELD = new ArrayList<>();

    @Before
    public void configure() {
        Application app = RuntimeEnvironment.getApplication();
        Bugly.init(app, new BuglyBuilder("app-id", "app-key"));
        // the monitor's start watches the first Application; each test here has its own
        Monitor.AppStateHolder.init(app);
        // the plugin entries' names are hidden (empty): the leak plugin reads the entry of that name
        PluginCombination.instance.pluginConfigs.put("",
                new PluginConfig("", new SamplingConfig("", true, 100, 1f, 1f, 0)));
        LeakConfigProvider.getInstance().maxCount = 1;
    }

    @After
    public void release() {
        HELD.clear();
        PluginCombination.instance.pluginConfigs.remove("");
        HeapDumpMonitor.getInstance().stop();
        LeakConfigProvider.getInstance().maxCount = 5;
    }

    // The plugin starts its watchers; six destroyed activities that stay held are checked after a GC,
    // counted as leaked, and (more than five pending) the heap is dumped by the JVM and analysed:
    // the report names the path from this test's static list to a leaked activity.
    @Test
    public void destroyedActivitiesStillHeldAreDumpedAndAnalysed() throws Exception {
        HeapDumpMonitor monitor = HeapDumpMonitor.getInstance();
        monitor.start();
        assertNotNull(monitor.dumper);

        for (int i = 0; i < 6; i++) {
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            HELD.add(controller.get());
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }

        ReportData report = null;
        for (int i = 0; i < 600 && report == null; i++) {
            Thread.sleep(200);
            report = monitor.dumper.stats.lastReport;
        }
        assertNotNull("no leak report", report);
        JSONObject params = report.getParams();
        assertEquals("android.app.Activity", params.getString("class_name"));
        assertEquals(5, params.getJSONObject("leaked_objects").length());
        File hprof = new File(params.getString("hprof_path"));
        assertTrue(hprof.length() > 0);
        JSONObject traces = params.getJSONObject("leak_traces");
        assertTrue(traces.length() > 0);
        Iterator<String> keys = traces.keys();
        String trace = traces.getString(keys.next());
        assertTrue(trace, trace.contains("android.app.Activity"));
        assertTrue(trace, trace.contains("HELD"));
        assertTrue(new File(params.getString("log_path")).length() > 0);
        hprof.delete();
    }

    // A destroyed activity that nothing holds is checked (two checks, five seconds apart, a GC
    // before the second), found collected at the second and never queued for a dump; one still held
    // would be queued at that second check.
    @Test
    public void aReleasedActivityIsNotQueued() throws Exception {
        LeakConfigProvider.getInstance().maxCount = 2;
        HeapDumpMonitor monitor = HeapDumpMonitor.getInstance();
        monitor.start();
        ReportData before = monitor.dumper.stats.lastReport;

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop().destroy();
        controller = null;
        shadowOf(Looper.getMainLooper()).idle();

        Thread.sleep(7000);
        synchronized (HeapLeakDetector.getPendingLock()) {
            assertTrue(HeapLeakDetector.getPendingDumps().isEmpty());
        }
        assertSame(before, monitor.dumper.stats.lastReport);
    }
}
