/*
 * Builds a MonitorPlugin by reflection on config.className. It first invokes a static no-argument
 * method on that class and keeps the result if it is a MonitorPlugin. Otherwise it falls back to
 * the public no-argument constructor. Failures are logged with the config's name and class name,
 * and the method then returns null.
 */
package com.tencent.rmonitor.manager;

import android.text.TextUtils;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.proguard.PluginFactory;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

import java.lang.reflect.Constructor;

import app.logging.Logger2;

public final class DefaultPluginFactory implements PluginFactory {

    private final String logTag = H7d278fb7._se_v1("")
            .intern();

    @Override
    public MonitorPlugin createPlugin(PluginConfig config) {
        String xor = H7d278fb7._se_v1("").intern();

        MonitorPlugin plugin = null;
        // A null config or an empty class name returns null without logging anything.
        if (config == null || TextUtils.isEmpty(config.className)){
            return plugin;
        }
        try {
            Class<?> pluginClz = Class.forName(config.className);
            // Any failure here, including a missing method or an exception thrown by it, is
            // swallowed, so the constructor path below still runs.
            try {
                Object obj = pluginClz.getDeclaredMethod(H7d278fb7._se_v1("")
                        .intern()).invoke(null);
                if (obj instanceof MonitorPlugin) {
                    plugin = (MonitorPlugin) obj;
                }
            } catch (Throwable ignored) {
            }
            if (plugin != null) {
                return plugin;
            }
            Constructor<?> c = pluginClz.getConstructor();
            if (c != null) {
                // If the class is not a MonitorPlugin, this cast throws ClassCastException. The
                // general catch below logs it as an error and null is returned.
                plugin = (MonitorPlugin) c.newInstance();
            }
            return plugin;
        } catch (ClassNotFoundException e) {
            // A class that cannot be found is logged at info level rather than as an error.
            Logger2.INSTANCE.info(logTag,
                    new StringBuilder(H7d278fb7._se_v1("")
                            .intern())
                            .append(config.name).append(xor).append(config.className)
                            .append('}')
                            .toString());
        } catch (Throwable e) {
            Logger2.INSTANCE.logErrorWithMessage(logTag,
                    new StringBuilder(H7d278fb7._se_v1("")
                            .intern())
                            .append(config.name).append(xor).append(config.className).append('}')
                            .toString(), e);
        }
        return plugin;
    }

}
