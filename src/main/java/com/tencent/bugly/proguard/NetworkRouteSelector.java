/*
 * Picks one of three routes, depending on which of three plugins are enabled in ConfigManager's
 * current config. If none is enabled, selectRoute returns a fixed fallback string. Otherwise it
 * returns a route pinned earlier, or picks one at random from the enabled set and sets a flag so
 * that pinnedRoute returns it on later calls. hasAlternative asks CrashTaskScheduler whether any
 * of three names other than the given one is monitored. isProxyActive tests the app's ABI
 * directory for either of two substrings.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginCombination;

import java.util.ArrayList;
import java.util.Arrays;

public class NetworkRouteSelector {
    /**
     * Double-checked locking with a volatile field creates one shared selector.
     */
    public static volatile NetworkRouteSelector instance;
    public boolean firstPicked = false;
    public boolean secondPicked = false;
    public boolean thirdPicked = false;

    public static final String EMPTY = "";

    public static NetworkRouteSelector getInstance() {
        if (instance == null) {
            synchronized (NetworkRouteSelector.class) {
                if (instance == null) {
                    instance = new NetworkRouteSelector();
                }
            }
        }
        return instance;
    }

    /**
     * Candidates are added in first, second, third order, one for each true flag, so the list
     * holds zero to three entries.
     */
    public final ArrayList<String> buildCandidates(boolean monitorFirst, boolean monitorSecond, boolean monitorThird) {
        ArrayList<String> list = new ArrayList<>();
        if (monitorFirst) {
            list.add(StringDecoder._se_v1("").intern());
        }
        if (monitorSecond) {
            list.add(StringDecoder._se_v1("").intern());
        }
        if (monitorThird) {
            list.add(StringDecoder._se_v1("").intern());
        }
        return list;
    }

    public boolean hasAlternative(String route) {
        String[] routes = new String[]{
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()};

        // If the given route matches none of the three names, all three are checked.
        for (String r : Arrays.asList(routes)) {
            if (!route.equals(r)) {
                if (CrashTaskScheduler.getInstance().hasMonitoredName(r)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final String pinnedRoute() {
        // A flag is set only by selectRoute, so this returns null until a route has been picked;
        // the checks run in second, first, third order.
        if (secondPicked) {
            return StringDecoder._se_v1("").intern();
        } else if (firstPicked) {
            return StringDecoder._se_v1("").intern();
        }else if (thirdPicked) {
            return StringDecoder._se_v1("").intern();
        }
        return null;
    }

    public final boolean anyFlag(boolean a, boolean b, boolean c) {
        // True when at least one flag is set; the order of the operands does not change the
        // result.
        return b || a || c;
    }

    public boolean isProxyActive() {
        String abiDir = DeviceUtil.getAbiDir(AppContextHolder.getContext());
        return abiDir.contains(StringDecoder._se_v1("").intern()) || abiDir.contains(StringDecoder._se_v1("").intern());
    }

    public String selectRoute() {
        ConfigManager manager = ConfigManager.INSTANCE;
        PluginCombination cfg = manager.getConfig();

        String primary = StringDecoder._se_v1("").intern();
        boolean useFirst = cfg.getPlugin(primary).enabled;

        String alternate = StringDecoder._se_v1("").intern();
        boolean useSecond = manager.getConfig().getPlugin(alternate).enabled;

        String backup = StringDecoder._se_v1("").intern();
        boolean useThird = manager.getConfig().getPlugin(backup).enabled;

        // With no plugin enabled, the fallback is returned and no route is pinned.
        if (!anyFlag(useFirst, useSecond, useThird)) {
            return StringDecoder._se_v1("").intern();
        }

        String pinned = pinnedRoute();
        if (pinned != null) {
            return pinned;
        }

        ArrayList<String> pool = buildCandidates(useFirst, useSecond, useThird);
        // The pool is non-empty here because anyFlag passed, and Math.random lies in [0,1). With 3
        // candidates and 0.7, the index is (int) 2.1, which is 2.
        String picked = pool.get((int) (Math.random() * pool.size()));

        // Remember which route was picked so later calls return the same one.
        if (picked.equals(alternate)) {
            // Flags pair crosswise: the alternate sets firstPicked and the primary sets
            // secondPicked, so any change here must match what pinnedRoute returns for each flag.
            firstPicked = true;
        } else if (picked.equals(primary)) {
            secondPicked = true;
        } else if (picked.equals(backup)) {
            thirdPicked = true;
        }
        return picked;
    }
}
