/*
 * Relays native-memory monitor events to every registered plugin that implements NatMemListener,
 * and passes stack filter strings to the NatMemMonitor singleton. The plugin list from
 * ConfigHolder is cast to ArrayList, so getPlugins must return one or the cast throws
 * ClassCastException.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.proguard.PluginTypes.Plugin;
import com.tencent.rmonitor.natmem.NatMemMonitor;

import java.util.ArrayList;

public class NatMemBridge {
    /**
     * Listeners are called in list order on the caller's thread; one that throws stops the rest
     * from being notified.
     */
    public static void notifyLimit(int count) {
        ArrayList<Plugin> plugins = (ArrayList<Plugin>) PluginTypes.ConfigHolder.INSTANCE.getPlugins();
        for (Plugin p : plugins) {
            if (p instanceof NatMemListener) {
                ((NatMemListener) p).onLimit(count);
            }
        }
    }

    public static void notifyClear() {
        ArrayList<Plugin> plugins = (ArrayList<Plugin>) PluginTypes.ConfigHolder.INSTANCE.getPlugins();
        for (Plugin p : plugins) {
            if (p instanceof NatMemListener) {
                ((NatMemListener) p).onClear();
            }
        }
    }

    public static void notifyTagLimit(String tag, int count) {
        ArrayList<Plugin> plugins = (ArrayList<Plugin>) PluginTypes.ConfigHolder.INSTANCE.getPlugins();
        for (Plugin p : plugins) {
            if (p instanceof NatMemListener) {
                ((NatMemListener) p).onTagLimit(tag, count);
            }
        }
    }

    public static void addFilter(String stack) {
        NatMemMonitor.h().b(stack);
    }

    public static void removeFilter(String stack) {
        NatMemMonitor.h().j(stack);
    }
}
