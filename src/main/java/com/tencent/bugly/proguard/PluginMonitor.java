package com.tencent.bugly.proguard;

import app.perf.stats.CrashCore;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

import org.json.JSONObject;

import report.dispatch.ReportDispatcher;

/** The custom-event plugin: sends the app's custom events (EventReportCache) as reports. */
public class PluginMonitor extends MonitorPlugin {

    @Override
    public void start() {
        notifyStartResult(0, null);
    }

    @Override
    public void stop() {
        notifyStopResult(0, null);
    }

    /** Whether an event may be sent now: the plugin runs and its quota for the day is not used up. */
    public boolean accepts(String eventName) {
        String pluginName = getPluginName();
        return isRunning() && pluginName != null && PluginController.INSTANCE.canReport(pluginName);
    }

    public void report(JSONObject event) {
        ReportDispatcher.INSTANCE.reportNow(new ReportData(CrashCore.userMeta.uin, 1, getPluginName(), event), null);
    }

    /** The plugin's limits, when its settings carry them. */
    public MonitorLimits getLimits() {
        return pluginConfig != null && pluginConfig.config instanceof MonitorLimits ? (MonitorLimits) pluginConfig.config : null;
    }
}
