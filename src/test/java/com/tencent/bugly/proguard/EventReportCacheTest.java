package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.perf.stats.CrashCore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import report.dispatch.ReportDispatcher;

@RunWith(RobolectricTestRunner.class)
public class EventReportCacheTest {

    // A custom event is checked (name up to 64 characters, finite numbers, non-empty texts up to
    // 256, at most 50 entries each). Once the report dispatcher runs, the cache looks for the
    // custom-event plugin under its hidden (empty) name, which the plugin registry refuses, so
    // custom events are switched off and dropped.
    @Test
    public void eventsAreCheckedThenDroppedForTheHiddenPluginName() {
        CrashCore.application = RuntimeEnvironment.getApplication();
        CrashCore.Companion.init();
        EventReportCache cache = new EventReportCache();

        assertNotNull(cache.buildRecord(1L, "checkout", Collections.singletonMap("ms", 12.0), Collections.singletonMap("tier", "gold")));
        assertNull(cache.buildRecord(1L, "", null, null));
        assertNull(cache.buildRecord(1L, new String(new char[65]).replace('\0', 'x'), null, null));
        assertNull(cache.buildRecord(1L, "checkout", Collections.singletonMap("ms", Double.NaN), null));
        assertNull(cache.buildRecord(1L, "checkout", null, Collections.singletonMap("tier", "")));
        Map<String, Double> many = new HashMap<>();
        for (int i = 0; i < 51; i++) {
            many.put("k" + i, 1.0);
        }
        assertNull(cache.buildRecord(1L, "checkout", many, null));

        ReportDispatcher.INSTANCE.start();
        assertFalse(cache.recordEvent(1L, "checkout", Collections.singletonMap("ms", 12.0), null));
        assertEquals(EventReportCache.STATE_DISABLED, cache.state);
        assertTrue(cache.pendingQueue.isEmpty());
    }
}
