/*
 * Holds a lazily filled map from string keys to SamplingConfig presets and hands out copies of
 * them. findStrategy fills the map on first use through initStrategies. getPolicy returns a clone,
 * so callers can change the result without touching the stored preset. getConfig maps two names to
 * new RateConfig or SdkVersionConfig objects and returns null for any other name.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class StrategyRegistry implements ConfigFactory {
    // initStrategies fills this map once. An empty map means it has not run yet.
    public final HashMap<String, SamplingConfig> strategies = new HashMap<>(12);

    @Override
    public SamplingConfig getPolicy(String key) {
        // A null or empty key returns null without filling the map. An unknown key also yields
        // null.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SamplingConfig strategy = findStrategy(key);
        return strategy != null ? strategy.clone() : strategy;
    }

    public final void initStrategies() {
        String reportStrategyKey = StringDecoder._se_v1("").intern();
        // StrategyConfig3, ModuleConfig and MonitorLimits go into the same map, so findStrategy
        // returns them typed as SamplingConfig.
        StrategyConfig3 reportStrategy = new StrategyConfig3(reportStrategyKey);
        strategies.put(reportStrategyKey, reportStrategy);
        
        String extraReportStrategyKey = StringDecoder._se_v1("").intern();
        StrategyConfig3 extraReportStrategy = new StrategyConfig3(extraReportStrategyKey);
        strategies.put(extraReportStrategyKey, extraReportStrategy);
        
        String rareSamplingKey = StringDecoder._se_v1("").intern();
        // This key and the next hold identical arguments (false, 100, 0.001f). Each key still gets
        // its own instance, so changing one leaves the other alone.
        SamplingConfig rareSampling = new SamplingConfig(rareSamplingKey, false, 100, 0.001f);
        strategies.put(rareSamplingKey, rareSampling);
        
        String extraRareSamplingKey = StringDecoder._se_v1("").intern();
        SamplingConfig extraRareSampling = new SamplingConfig(extraRareSamplingKey, false, 100, 0.001f);
        strategies.put(extraRareSamplingKey, extraRareSampling);
        
        ModuleConfig moduleConfig = new ModuleConfig();
        strategies.put(StringDecoder._se_v1("").intern(), moduleConfig);
        
        String frequentSamplingKey = StringDecoder._se_v1("").intern();
        SamplingConfig frequentSampling = new SamplingConfig(frequentSamplingKey, false, 10, 0.1f);
        strategies.put(frequentSamplingKey, frequentSampling);
        
        String secondFrequentSamplingKey = StringDecoder._se_v1("").intern();
        SamplingConfig secondFrequentSampling = new SamplingConfig(secondFrequentSamplingKey, false, 10, 0.1f);
        strategies.put(secondFrequentSamplingKey, secondFrequentSampling);
        
        String thirdFrequentSamplingKey = StringDecoder._se_v1("").intern();
        SamplingConfig thirdFrequentSampling = new SamplingConfig(thirdFrequentSamplingKey, false, 10, 0.1f);
        strategies.put(thirdFrequentSamplingKey, thirdFrequentSampling);
        
        String singleSamplingKey = StringDecoder._se_v1("").intern();
        SamplingConfig singleSampling = new SamplingConfig(singleSamplingKey, false, 1, 0.001f);
        strategies.put(singleSamplingKey, singleSampling);
        
        String halfSamplingKey = StringDecoder._se_v1("").intern();
        // The six-argument form adds a second float and a trailing int. In this group the map key
        // comes from its own StringDecoder call, separate from the name passed to the constructor.
        SamplingConfig halfSampling = new SamplingConfig(halfSamplingKey, false, 1000, 0.5f, 0.0f, 100);
        strategies.put(StringDecoder._se_v1("").intern(), halfSampling);
        
        String extraHalfSamplingKey = StringDecoder._se_v1("").intern();
        SamplingConfig extraHalfSampling = new SamplingConfig(extraHalfSamplingKey, false, 1000, 0.5f, 0.0f, 100);
        strategies.put(StringDecoder._se_v1("").intern(), extraHalfSampling);
        
        String singleHalfSamplingKey = StringDecoder._se_v1("").intern();
        SamplingConfig singleHalfSampling = new SamplingConfig(singleHalfSamplingKey, false, 1000, 0.5f, 0.0f, 1);
        strategies.put(StringDecoder._se_v1("").intern(), singleHalfSampling);
        
        String reversedHalfSamplingKey = StringDecoder._se_v1("").intern();
        // Same arguments as the previous preset, except the two floats are swapped (0.0f, then
        // 0.5f).
        SamplingConfig reversedHalfSampling = new SamplingConfig(reversedHalfSamplingKey, false, 1000, 0.0f, 0.5f, 1);
        strategies.put(StringDecoder._se_v1("").intern(), reversedHalfSampling);
        
        String monitorLimitsKey = StringDecoder._se_v1("").intern();
        MonitorLimits monitorLimits = new MonitorLimits(monitorLimitsKey);
        strategies.put(monitorLimitsKey, monitorLimits);
    }

    @Override
    public ReportKeys getConfig(String configName) {
        // Two names are recognized, and each call builds a new object.
        if (StringDecoder._se_v1("").intern().equals(configName)) {
            return new RateConfig();
        }
        if (StringDecoder._se_v1("").intern().equals(configName)) {
            return new SdkVersionConfig();
        }
        return null;
    }

    // Fills the map on the first lookup. After that, each call is a plain HashMap get.
    public final SamplingConfig findStrategy(String key) {
        if (strategies.size() == 0) {
            initStrategies();
        }
        return strategies.get(key);
    }
}
