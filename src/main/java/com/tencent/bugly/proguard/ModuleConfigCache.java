/*
 * Caches per-name configs fetched from the ConfigProvider singleton, with plugin configs in
 * pluginInfos and module configs in moduleInfos, both concurrent maps. Each lookup checks the map
 * first, loads on a miss and stores only non-null results. A name the provider cannot supply is
 * therefore requested again on every call. getModule falls back to the plugin lookup, and
 * filterEnabled and dumpConfigs build on getPlugin and the cached plugins.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.ConfigSources.ConfigProvider;
import app.logging.Logger2;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleConfigCache {
    public static final String EMPTY_STRING = "";

    public float ratio = 1.0f;
    public final ConcurrentHashMap<String, MemoryConfig> pluginInfos = new ConcurrentHashMap<>(10);
    public final ConcurrentHashMap<String, ReportKeys> moduleInfos = new ConcurrentHashMap<>(3);

    /**
     * Returns the names of enabled plugins in input order, or null rather than an empty list when
     * the input is null or empty or nothing is enabled; duplicate input names give duplicate
     * entries.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public List<String> filterEnabled(List<String> names) {
        List<String> filter = null;
        if (names != null && !names.isEmpty()) {
            for (String name : names) {
                MemoryConfig c = getPlugin(name);
                if (c != null && c.enabled) {
                    if (filter == null) filter = new ArrayList<>();
                    // Adds c.name from the config rather than the requested string.
                    filter.add(c.name);
                }
            }
        }
        return filter;
    }

    /**
     * Logs one line with the prefix followed by each cached plugin's name and enabled flag;
     * nothing is built when the log level is below INFO. Only pluginInfos is read, so plugins
     * never looked up are absent.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void dumpConfigs(String prefix) {
        String TAG = StringDecoder._se_v1("").intern();
        if (Logger2.INSTANCE.getLevel() < LogState.INFO.getValue()) return;
        StringBuilder out = new StringBuilder(300);
        out.append(StringDecoder._se_v1("").intern());
        out.append(prefix);
        out.append(StringDecoder._se_v1("").intern());
        try {
            Iterator<Map.Entry<String, MemoryConfig>>
                iterator = pluginInfos.entrySet().iterator();
            int i = 0;
            while (iterator.hasNext()) {
                Map.Entry<String, MemoryConfig> entry = iterator.next();
                MemoryConfig config = entry.getValue();
                // The separator goes before every entry but the first.
                if (i > 0) out.append(StringDecoder._se_v1("").intern());
                out.append(config.name).append(StringDecoder._se_v1("").intern());
                out.append(config.enabled);
                ++i;
            }
        } catch (Throwable tr) {
            // An iteration failure is logged, and the partial text is still printed below.
            Logger2.INSTANCE.logThrowable(TAG, tr);
        }
        Logger2.INSTANCE.i(TAG, out.append(StringDecoder._se_v1("").intern()).toString());
    }

    /**
     * Null or empty names return null. When both the module cache and the provider miss, it falls
     * back to getPlugin, so a plugin config can be returned for a module name; a total miss logs
     * at debug level.
     */
    public ReportKeys getModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) return null;

        ReportKeys config = moduleInfos.get(moduleName);
        if (null == config) {
            config = ConfigProvider.getInstance().loadModule(moduleName);
            if (null != config) {
                moduleInfos.put(moduleName, config);
            }
        }
        if (null == config) {
            config = getPlugin(moduleName);
        }
        if (null == config) {
            Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), LogFormat.join(StringDecoder._se_v1("").intern(), moduleName, StringDecoder._se_v1("").intern()));
        }
        return config;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public MemoryConfig getPlugin(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) return null;
        MemoryConfig c = pluginInfos.get(pluginName);
        if (null == c) {
            c = ConfigProvider.getInstance().loadPlugin(pluginName);
            if (null != c) {
                pluginInfos.put(pluginName, c);
            }
        }
        if (null == c) {
            Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), LogFormat.join(StringDecoder._se_v1("").intern(), pluginName, StringDecoder._se_v1("").intern()));
        }
        return c;
    }
}
