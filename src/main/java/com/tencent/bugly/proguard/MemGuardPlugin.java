/*
 * Drives the native MemGuard component. A static block loads its native libraries, start checks
 * preconditions, reads this plugin's configuration and pushes it into MemGuard options, and stop
 * halts dumping. A single shared instance comes from getInstance. The running flag guards against
 * a double start or stop and also answers isRunning. start must set config before applyOptions
 * reads it.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.matrix.memguard.MemGuard;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MemGuardPlugin extends PluginBase {

    public ConfigBase config;

    public final AtomicBoolean running = new AtomicBoolean(false);

    public static boolean nativeLoaded = false;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile MemGuardPlugin instance = null;

    public static final String tagName = "";

    public static MemGuardPlugin getInstance() {
        if (instance == null) {
            synchronized (MemGuardPlugin.class) {
                if (instance == null) {
                    instance = new MemGuardPlugin();
                }
            }
        }

        return instance;
    }

    static {
        // Any Throwable, such as a failed library load, is logged and leaves nativeLoaded false,
        // which makes start return early.
        try {
            System.loadLibrary(StringDecoder._se_v1("").intern());
            System.loadLibrary(StringDecoder._se_v1("").intern());
            nativeLoaded = true;
        } catch (Throwable e) {
            nativeLoaded = false;
            app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
        }
    }

    public MemGuardPlugin() {
    }

    /**
     * Copies the six scalar config values into the options object. Each non-empty list is then
     * passed as its first element plus a String array of the rest. config must already be set,
     * which start does just before calling this.
     */
    public final void applyOptions(Context context) {
        MemGuard.Options.a_2 options = new MemGuard.Options.a_2(context);
        options.b = config.maxCacheSize;
        options.c = config.maxItemSize;
        options.d = config.maxRetries;
        options.e = config.sampleRatePercent;
        options.f = config.filterEnabled;
        options.g = config.reportEnabled;

        List<String> allowList = config.allowList;
        if (allowList != null && !allowList.isEmpty()) {
            // A single-element list is passed with an empty array as the rest.
            if (allowList.size() == 1) {
                options.b(allowList.get(0), new String[0]);
            } else {
                options.b(
                    allowList.get(0),
                    allowList.subList(1, allowList.size())
                        .toArray(new String[0])
                );
            }
        }

        List<String> denyList = config.denyList;
        if (denyList != null && !denyList.isEmpty()) {
            if (denyList.size() == 1) {
                options.a(denyList.get(0), new String[0]);
            } else {
                options.a(
                    denyList.get(0),
                    denyList.subList(1, denyList.size())
                        .toArray(new String[0])
                );
            }
        }

        MemGuard.a(options.a(), null);
    }

    /**
     * Returns true only when no proxy is active, the route selector has no alternative to the
     * reference route, and the selected route equals that reference. The checks run in that order,
     * and the first one that fails logs and returns false.
     */
    public final boolean checkEnvironment() {
        app.logging.Logger2 log = app.logging.Logger2.INSTANCE;
        String tag = StringDecoder._se_v1("").intern();

        if (NetworkRouteSelector.getInstance().isProxyActive()) {
            log.i(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        String referenceRoute = StringDecoder._se_v1("").intern();
        if (NetworkRouteSelector.getInstance().hasAlternative(referenceRoute)) {
            log.i(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        if (!referenceRoute.equals(
            NetworkRouteSelector.getInstance().selectRoute())) {
            log.i(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        log.i(tag, StringDecoder._se_v1("").intern());
        return true;
    }

    public ConfigBase loadConfig() {
        return (ConfigBase) com.tencent.rmonitor.base.config.ConfigManager.INSTANCE.getConfig()
            .getPluginConfig(StringDecoder._se_v1("").intern())
            .config;
    }

    @Override
    public String getPluginName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    /**
     * Steps run in a fixed order: native libraries loaded, not already running, environment
     * accepted, then config loaded, applied and the start result reported. The running flag is set
     * last, so isRunning stays false if an earlier step returns or throws.
     */
    @Override
    public void start() {
        app.logging.Logger2 log = app.logging.Logger2.INSTANCE;
        String tag = StringDecoder._se_v1("").intern();

        if (!nativeLoaded) {
            log.e(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (running.get()) {
            log.d(tag, StringDecoder._se_v1("").intern());
            return;
        }

        if (!checkEnvironment()) {
            log.d(tag, StringDecoder._se_v1("").intern());
            return;
        }

        config = loadConfig();

        applyOptions(AppContextHolder.getContext());

        notifyStartResult(0, "");

        log.d(tag, StringDecoder._se_v1("").intern());
        running.set(true);
    }

    @Override
    public void stop() {
        // Stopping when not running does nothing, so repeated stop calls are harmless. Otherwise
        // dumping is halted and the stop result reported before the flag is cleared.
        if (!running.get()) {
            return;
        }

        String tag = StringDecoder._se_v1("").intern();
        app.logging.Logger2.INSTANCE.i(tag, StringDecoder._se_v1("").intern());
        MemGuard.stopDumpIssue();
        notifyStopResult(0, "");
        running.set(false);
    }
}
