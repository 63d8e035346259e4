package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;

/**
 * The memory-ceiling plugin's settings, as {@link MemoryCeilingPlugin} reads them: its configuration entry (its
 * {@code interval} is the share of the maximum heap, in percent, that counts as over the ceiling, as
 * {@link FileReportTask} reports it), how many checks in a row over it make a dump ({@code o}), the
 * rise in the runtime value that also makes one ({@code p}) and whether only a rise counts ({@code q}).
 */
public class MemoryCeilingConfig {
    private static final MemoryCeilingConfig INSTANCE = new MemoryCeilingConfig();

    public int o = 3;
    public int p = 5;
    public boolean q = false;

    /** The plugin's configuration entry. */
    public static PluginConfig a() {
        return ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern());
    }

    /** The share of the maximum heap that counts as over the ceiling. */
    public static float b() {
        return a().config.interval / 100f;
    }

    public static MemoryCeilingConfig c() {
        return INSTANCE;
    }
}
