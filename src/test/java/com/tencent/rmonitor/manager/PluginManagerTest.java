package com.tencent.rmonitor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.perf.stats.CrashCore;

import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.proguard.CommonPlugin;
import com.tencent.bugly.proguard.MonitorFacade;
import com.tencent.bugly.proguard.SamplingConfig;
import com.tencent.bugly.proguard.UsageTracker;
import com.tencent.bugly.proguard.RequestedPlugins;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    private static PluginConfig entry(String name, boolean enabled, String className) {
        PluginConfig config = new PluginConfig(name, new SamplingConfig(name, enabled, 10, 1.0f, 0f, 0));
        config.className = className;
        ConfigManager.INSTANCE.getConfig().pluginConfigs.put(name, config);
        return config;
    }

    // Bugly.init starts the monitor through its plugin manager (the core, the SLA session, the quality
    // address built from the app id between hidden parts). Starting plugins by name goes through the
    // public facade: the app's list is kept, then the manager's permission check asks for two
    // permissions whose names are hidden; the app holds neither, so no plugin is made or started.
    @Test
    public void startByNameStopsAtTheHiddenPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        BuglyBuilder builder = new BuglyBuilder("app-id", "app-key");
        builder.appVersion = "1.0";
        assertTrue(Bugly.init(app, builder));
        assertTrue(CrashCore.initialized.get());
        assertTrue(CrashCore.pendingData.getReportUrl().endsWith("app-id"));
        // session-id rotation starts only when the user-info configuration (hidden name) asks for it
        assertFalse(UsageTracker.getInstance().isEnabled());
        entry("leak", true, CommonPlugin.class.getName());

        List<String> names = Collections.singletonList("leak");
        MonitorFacade.startPlugins(names);
        assertTrue(RequestedPlugins.c().b().contains("leak"));
        assertFalse(PluginManager.INSTANCE.isAnyPluginStarted(names));
        assertNull(PluginManager.INSTANCE.getPlugin("leak", false));

        assertFalse(MonitorFacade.isRunning2("leak"));
        assertFalse(MonitorFacade.isResumedById(999));

        MonitorFacade.stopPlugins(names);
        assertFalse(RequestedPlugins.c().b().contains("leak"));
    }

    // The registry the manager drives creates a plugin from its entry's class, starts it once, and
    // stops it by name or with all the others; a name without an entry or class gives no plugin.
    @Test
    public void registryStartsAndStopsPluginsByName() {
        entry("leak", true, CommonPlugin.class.getName());
        entry("bare", true, null);
        PluginManagerImpl registry = new PluginManagerImpl();

        registry.start("leak");
        MonitorPlugin plugin = registry.getPlugin(false, "leak");
        assertTrue(plugin instanceof CommonPlugin);
        assertTrue(registry.isPluginStart("leak"));
        assertTrue(plugin.isRunning());
        assertEquals("leak", plugin.getPluginName());
        registry.start("leak");
        assertSame(plugin, registry.getPlugin(true, "leak"));

        registry.stop("leak");
        assertFalse(registry.isPluginStart("leak"));
        assertFalse(plugin.isRunning());

        registry.start("leak");
        registry.stopAll();
        assertFalse(plugin.isRunning());

        registry.start("bare");
        assertNull(registry.getPlugin(true, "bare"));
        assertNull(registry.getPlugin(true, "unknown"));
        assertNull(registry.getPlugin(true, ""));
    }

    // By configuration: the checker passes only the names whose entry is switched on.
    @Test
    public void onlySwitchedOnEntriesPassTheChecker() {
        entry("leak", true, CommonPlugin.class.getName());
        entry("off", false, CommonPlugin.class.getName());
        assertEquals(Collections.singletonList("leak"),
                new PluginChecker().filterPlugins(Arrays.asList("leak", "off", "unknown")));
        assertNull(new PluginChecker().filterPlugins(Collections.singletonList("off")));
    }
}
