/*
 * Decides by random sampling whether a named item is selected. The rates come from one shared
 * config instance, which is filled from the config manager once app info is ready.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.rmonitor.base.config.ConfigManager;

public class SamplingController {
    public boolean configApplied = false;
    public final RateConfig config = new RateConfig();

    public static SamplingController getInstance() {
        return SingletonHolder.getInstance();
    }

    public void loadConfigIfNeeded() {
        if (MonitorState.isAppInfoReady()) {
            if (!this.configApplied) {
                ReportKeys iConfigManager = ConfigManager.INSTANCE.getConfig()
                        .getConfigItem(H7d278fb7._se_v1("").intern());
                // If the fetched item is missing or is not a RateConfig, nothing is applied and
                // the lookup repeats on the next call.
                if (iConfigManager instanceof RateConfig) {
                    applyConfig((RateConfig) iConfigManager);
                }
            }
        }
    }

    public void applyConfig(RateConfig rateConfig) {
        this.config.copyValuesFrom(rateConfig);
        this.configApplied = true;
    }

    public boolean isSampled(String str) {
        loadConfigIfNeeded();
        // Math.random() returns a value in [0, 1). A rate of 0.25 is therefore true about a
        // quarter of the time, a rate of 0 or less is never true, and a rate of 1 or more is
        // always true.
        return Math.random() < this.config.getValue(str);
    }

    public static class SingletonHolder {
        public static final SamplingController INSTANCE = new SamplingController();

        public static SamplingController getInstance() {
            return INSTANCE;
        }
    }
}
