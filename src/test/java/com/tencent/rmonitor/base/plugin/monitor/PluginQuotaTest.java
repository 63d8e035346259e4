package com.tencent.rmonitor.base.plugin.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.perf.stats.CrashCore;

import com.tencent.bugly.proguard.RateConfig;
import com.tencent.bugly.proguard.SamplingConfig;
import com.tencent.bugly.proguard.SamplingController;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginQuotaTest {

    // The monitor's core start opens the preferences the quota is kept in; a plugin reports while its
    // count for the day is under its daily limit, the count is saved and read back the same day, and
    // sampling uses the plugin's rates. A plugin without configuration is off and never reports.
    @Test
    public void dailyQuotaIsCountedKeptAndSampled() {
        CrashCore.application = RuntimeEnvironment.getApplication();
        CrashCore.Companion.init();
        assertNotNull(CrashCore.sharedPreferences);

        PluginConfig leak = new PluginConfig("leak", new SamplingConfig("leak", true, 2, 1.0f, 0f, 0));
        ConfigManager.INSTANCE.getConfig().pluginConfigs.put(leak.name, leak);
        PluginController controller = PluginController.INSTANCE;
        controller.resetReportNum();

        assertTrue(controller.isEnabled("leak"));
        assertTrue(controller.canReport("leak"));
        assertTrue(controller.shouldReportSampled("leak"));
        assertFalse(controller.shouldReportSampledExtra("leak"));
        controller.countReport("leak");
        controller.countReport("leak");
        assertFalse(controller.canReport("leak"));
        assertFalse(PluginController.shouldReport("leak", 1.0f));

        leak.reportCount = 0;
        controller.resetReportNum();
        assertEquals(2, leak.reportCount);

        assertFalse(controller.isEnabled("other"));
        assertFalse(controller.canReport("other"));
        assertFalse(controller.shouldReportSampled("other"));
    }

    // The sampling rates apply only once the app's id, key and version are known; before that the
    // default rate (0) refuses every sample.
    @Test
    public void samplingWaitsForAppInfo() throws Exception {
        CrashCore.application = RuntimeEnvironment.getApplication();
        RateConfig rates = new RateConfig();
        rates.fillJson(new JSONObject().put("looper", 2.0));
        ConfigManager.INSTANCE.getConfig().configItems.put(rates.getCategory(), rates);
        SamplingController sampling = SamplingController.getInstance();

        CrashCore.userMeta.appId = "";
        assertFalse(sampling.isSampled("looper"));
        assertFalse(sampling.configApplied);

        CrashCore.userMeta.appId = "app-id";
        CrashCore.userMeta.appKey = "app-key";
        CrashCore.userMeta.appVersion = "1.0";
        assertTrue(sampling.isSampled("looper"));
        assertEquals(1.0f, sampling.config.getValue("looper"), 0f);
        assertFalse(sampling.isSampled(""));
    }
}
