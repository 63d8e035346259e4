/*
 * Maps the plugin name from a PluginConfig to a MonitorPlugin by trying a fixed chain of lookup
 * methods in turn. Each lookup compares the name against its own set of names and returns null
 * when none match, so createPlugin moves on to the next. Most lookups construct a new plugin on
 * each call, while getMonitorPlugin returns objects from static accessors. A name that no lookup
 * matches is logged and yields null.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.sse.SsePlugin;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.fd.FdLeakMonitor;
import com.tencent.rmonitor.natmem.NatMemMonitor;

/**
 * 默认插件工厂，负责根据插件名称创建对应的插件实例。
 */
public class DefaultPluginFactory implements PluginFactory {

    /**
     * Returns null for a null config or an empty name without asking any lookup.
     */
    @Override
    public MonitorPlugin createPlugin(PluginConfig config) {
        if (config == null) {
            return null;
        }
        String pluginName = config.name;
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }

        // The order is basic, core, monitor, aux, then extra. The first non-null result wins, so a
        // name known to two lookups is decided by the earlier one.
        MonitorPlugin monitorPlugin = createBasicPlugin(pluginName);
        if (monitorPlugin == null) {
            monitorPlugin = createCorePlugin(pluginName);
        }
        if (monitorPlugin == null) {
            monitorPlugin = getMonitorPlugin(pluginName);
        }
        if (monitorPlugin == null) {
            monitorPlugin = createAuxPlugin(pluginName);
        }

        if (monitorPlugin == null) {
            monitorPlugin = createExtraPlugin(pluginName);
        }

        // Only the unmatched case is logged, with the name formatted into the message; the caller
        // still receives null.
        if (monitorPlugin == null) {
            String message = LogFormat.format(StringDecoder._se_v1("").intern(), pluginName,
                    StringDecoder._se_v1("").intern());
            app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), message);
        }
        return monitorPlugin;
    }

    public static final String EMPTY_STRING = "";

    /**
     * 根据插件名称创建对应的核心插件实例。
     *
     * @param pluginName 插件名称
     * @return 插件实例，若未匹配则返回 null
     */
    public final MonitorPlugin createCorePlugin(String pluginName) {
        if (StringDecoder._se_v1("")
                .intern()
                .equals(pluginName)) {
            return new CorePlugins.MainPlugin();
        } else if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            // Each match constructs a new SingletonPlugin, whose constructor makes
            // SingletonPlugin.getInstance return this newest object.
            return new SingletonPlugin();
        }
        return null;
    }

    /**
     * Unlike the other lookups, this one returns objects from static accessors instead of
     * constructing them. Whether repeated calls share an object depends on those accessors.
     */
    public final MonitorPlugin getMonitorPlugin(String pluginName) {
        if (StringDecoder._se_v1("")
                .intern()
                .equals(pluginName)) {
            return HeapDumpMonitor.InstanceHolder.getInstance();
        }
        if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return ViewMonitorPlugin.getInstance();
        }
        if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return FdLeakMonitor.InstanceHolder.getInstance();
        }
        if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return NatMemMonitor.getInstance();
        }
        if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return GlobalConfig.getInstance();
        }
        if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return MemGuardPlugin.getInstance();
        }
        return null;
    }

    /**
     * Each match constructs a fresh plugin; two of the names lead to the same CommonPlugin type.
     */
    public final MonitorPlugin createBasicPlugin(String pluginName) {

        if (StringDecoder._se_v1("").intern()
                .equals(pluginName)) {
            return new ScenePlugin();
        }
        if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return new CommonPlugin();
        }
        if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return new CommonPlugin();
        }

        if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return new PluginMonitor();
        }

        return null;
    }

    /**
     * The last lookup in the chain; a match returns a new ExtraPlugin.
     */
    public final MonitorPlugin createExtraPlugin(String pluginName) {
        if (StringDecoder._se_v1("").intern().equals(pluginName)) {
            return new ExtraPlugin();
        }
        return null;
    }

    /**
     * A chain of else-if name checks, where each match constructs a new plugin of its own type.
     */
    public final MonitorPlugin createAuxPlugin(String pluginName) {
        if (StringDecoder._se_v1("").intern().equals(pluginName)) {
            return new TrafficMonitorPlugin2();
        } else if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return new TrafficMonitorPlugin();
        } else if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return new MonitorPlugin2();
        } else if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return new TeamMembersBinding();
        } else if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return new TeamInviteBinding();
        } else if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return new StartupMonitorPlugin();
        } else if (StringDecoder._se_v1("")
                .intern().equals(pluginName)) {
            return new SsePlugin();
        }
        return null;
    }
}
