/*
 * Static entry points that start and stop monitoring plugins by name, check values against
 * handlers registered by integer key, and read custom data through the shared data editor. The
 * start and stop paths refuse to act unless app info is ready, and they call the requested-plugins
 * singleton before the plugin manager. Each checkAndLog method looks up a handler by key and
 * returns false with a warning when none is registered. It then logs the outcome at info level,
 * and all except checkAndLogBoolean schedule a startup check on the heartbeat.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.custom.ICustomDataEditor;
import com.tencent.rmonitor.manager.PluginManager;
import com.tencent.rmonitor.sla.SlaHeartbeat;

import java.util.Collections;
import java.util.List;

public class ReportFacade implements gf_2 {

    public static final String EMPTY_TEXT = "";

    /**
     * Starts the plugins named by RequestedPlugins b() after calling a() on it; when app info is
     * not ready it logs the missing info and starts nothing.
     */
    public static void flushReports() {
        if (!MonitorState.isAppInfoReady()) {
            app.logging.Logger2.INSTANCE.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), MonitorState.getMissingInfo());
            return;
        }
        RequestedPlugins.c().a();
        PluginManager.INSTANCE.startPlugins(RequestedPlugins.c().b());
    }

    public static void addUserTag(String sceneId) {
        g_2.h().b(sceneId);
    }

    /**
     * A null value is logged as a fixed placeholder, so toString is never called on null.
     */
    public static void logFailure(String prefix, int key, Object value) {
        app.logging.Logger2.INSTANCE.w(
                StringDecoder._se_v1("").intern(), prefix,
                StringDecoder._se_v1("").intern(), String.valueOf(key),
                StringDecoder._se_v1("").intern(), value == null ? StringDecoder._se_v1("").intern() : value.toString()
        );
    }

    public static void logResult(String prefix, int key, Object value, boolean result) {
        app.logging.Logger2.INSTANCE.i(
                StringDecoder._se_v1("").intern(), prefix,
                StringDecoder._se_v1("").intern(), String.valueOf(key),
                StringDecoder._se_v1("").intern(), value == null ? StringDecoder._se_v1("").intern() : value.toString(),
                StringDecoder._se_v1("").intern(), String.valueOf(result)
        );
    }

    /**
     * Example: for a key with no registered matcher this logs one warning and one info line and
     * returns false; with a matcher it returns accept(value).
     */
    public static boolean checkAndLogObject(int key, Object value) {
        boolean ret;
        Matcher2 matcher = SettableConfigs.a().b(key);
        String featureTag = StringDecoder._se_v1("").intern();
        if (matcher != null) {
            ret = matcher.accept(value);
        } else {
            ret = false;
            logFailure(featureTag, key, value);
        }
        logResult(featureTag, key, value, ret);
        // Scheduled on every call, whether or not a matcher was found.
        SlaHeartbeat.InstanceHolder.getInstance().scheduleStartupCheck();
        return ret;
    }

    public static boolean checkAndLogString(int key, String value) {
        boolean ret;
        KeyFilter keyFilter = SettableConfigs.a().c(key);
        String featureTag = StringDecoder._se_v1("").intern();
        if (keyFilter != null) {
            ret = keyFilter.accepts(value);
        } else {
            ret = false;
            logFailure(featureTag, key, value);
        }
        logResult(featureTag, key, value, ret);
        SlaHeartbeat.InstanceHolder.getInstance().scheduleStartupCheck();
        return ret;
    }

    public static boolean checkFlag(String tag, String flag) {
        return CustomFactory.getDataEditor().hasValue(tag, flag);
    }

    /**
     * True only when the plugin manager reports every name in the list as started.
     */
    public static boolean validateList(List<String> records) {
        return PluginManager.INSTANCE.areAllPluginsStarted(records);
    }

    public static void resetMonitor() {
        SlaHeartbeat.InstanceHolder.getInstance().stop();
    }

    public static void removeUserTag(String sceneId) {
        g_2.h().c(sceneId);
    }

    /**
     * Uses the same matcher lookup as checkAndLogObject but returns reject(value), and does not
     * schedule the heartbeat check.
     */
    public static boolean checkAndLogBoolean(int key, Object value) {
        boolean ret;
        Matcher2 matcher = SettableConfigs.a().b(key);
        String featureTag = StringDecoder._se_v1("").intern();
        if (matcher != null) {
            ret = matcher.reject(value);
        } else {
            ret = false;
            logFailure(featureTag, key, value);
        }
        logResult(featureTag, key, value, ret);
        return ret;
    }

    public static ICustomDataEditor getCustomDataEditor() {
        return CustomFactory.getDataEditor();
    }

    public static String getCustomValue(String key) {
        return CustomFactory.getDataEditor().getValue(key);
    }

    /**
     * Stops the named plugins; a null or empty list, or app info that is not ready, logs an error
     * and returns before anything is recorded or stopped.
     */
    public static void reportListSilently(List<String> reportList) {
        String featureTag = StringDecoder._se_v1("").intern();
        if (reportList == null || reportList.isEmpty()) {
            app.logging.Logger2.INSTANCE.e(featureTag, StringDecoder._se_v1("").intern());
            return;
        }
        if (!MonitorState.isAppInfoReady()) {
            app.logging.Logger2.INSTANCE.e(featureTag, StringDecoder._se_v1("").intern(), MonitorState.getMissingInfo());
            return;
        }
        // Passes false here where reportList passes true, before the plugins are stopped.
        RequestedPlugins.c().a(reportList, false);
        PluginManager.INSTANCE.stopPlugins(reportList);
    }

    /**
     * value may be null; the handler here comes from a() rather than b() or c().
     */
    public static boolean checkAndLogResult(int key, @Nullable Object value) {
        boolean ret;
        ConfigRemover checker = SettableConfigs.a().a(key);
        String featureTag = StringDecoder._se_v1("").intern();
        if (checker != null) {
            ret = checker.a(value);
        } else {
            ret = false;
            logFailure(featureTag, key, value);
        }
        logResult(featureTag, key, value, ret);
        SlaHeartbeat.InstanceHolder.getInstance().scheduleStartupCheck();
        return ret;
    }

    public static String getCustomString(String key) {
        return CustomFactory.getDataEditor().queryValue(key);
    }

    public static boolean isEnabled() {
        return MonitorState.isAppInfoReady();
    }

    /**
     * Wraps the tag in a one-element immutable list, so it passes reportList's empty-list check.
     */
    public static void reportSingle(String reportTag) {
        reportList(Collections.singletonList(reportTag));
    }

    public static void reportSingleSilently(String reportTag) {
        reportListSilently(Collections.singletonList(reportTag));
    }

    /**
     * Calls h() first, then checks in order the static flag f, a null or empty list and app-info
     * readiness; any failed check logs and returns without touching the plugins.
     */
    public static void reportList(List<String> reportList) {
        RemoteConfigControl.h();

        String featureTag = StringDecoder._se_v1("").intern();
        if (RemoteConfigControl.f) {
            app.logging.Logger2.INSTANCE.w(featureTag, StringDecoder._se_v1("").intern());
            return;
        }
        if (reportList == null || reportList.isEmpty()) {
            app.logging.Logger2.INSTANCE.e(featureTag, StringDecoder._se_v1("").intern());
            return;
        }
        if (!MonitorState.isAppInfoReady()) {
            app.logging.Logger2.INSTANCE.e(featureTag, StringDecoder._se_v1("").intern(), MonitorState.getMissingInfo());
            return;
        }
        RequestedPlugins.c().a(reportList, true);
        PluginManager.INSTANCE.startPlugins(reportList);
    }
}
