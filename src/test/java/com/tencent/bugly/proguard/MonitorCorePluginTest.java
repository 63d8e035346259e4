package com.tencent.bugly.proguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorCorePluginTest {

    @After
    public void clear() {
        PluginCombination.instance.pluginConfigs.remove("");
        MonitorCore.Companion.getInstance().stop();
    }

    private static void entry(boolean enabled, int dailyQuota) {
        // the plugin's name is hidden (empty): its entry stands under that name
        PluginCombination.instance.pluginConfigs.put("",
                new PluginConfig("", new SamplingConfig("", enabled, dailyQuota, 1f)));
    }

    // The plugin starts its core only with an entry that is on and a daily quota left; stopping it
    // stops the core.
    @Test
    public void theCoreStartsOnlyWithAnEnabledEntryAndQuotaLeft() {
        MonitorPlugin3 plugin = new MonitorPlugin3();
        plugin.start();
        assertFalse(plugin.isRunning());

        entry(false, 10);
        plugin.start();
        assertFalse(plugin.isRunning());

        entry(true, 0);
        plugin.start();
        assertFalse(plugin.isRunning());

        entry(true, 10);
        plugin.start();
        assertTrue(plugin.isRunning());
        assertTrue(MonitorCore.Companion.getInstance().started);

        plugin.stop();
        assertFalse(plugin.isRunning());
        assertFalse(MonitorCore.Companion.getInstance().started);
    }
}
