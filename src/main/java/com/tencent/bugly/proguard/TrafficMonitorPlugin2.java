package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.traffic.TrafficMonitor;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class TrafficMonitorPlugin2 extends MonitorPlugin {
    public static final String TAG = "";
    public final MemoryConfig config = ConfigManager.INSTANCE.getConfig()
            .getPluginConfig(H7d278fb7._se_v1("").intern());

    public final boolean isPluginAvailable() {
        if (!PluginController.INSTANCE.canReport(H7d278fb7._se_v1("").intern())) {
            app.logging.Logger2.INSTANCE.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
            return false;
        }
        return true;
    }

    @Override // com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin
    public void start() {
        if (this.config.enabled && isPluginAvailable()) {
            app.logging.Logger2.INSTANCE.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
            TrafficMonitor.getInstance().setEnabled(true);

            TrafficMonitor.Holder.INSTANCE.startCollect();
            PluginManager.getInstance().addListener(PluginMessage.lookup(H7d278fb7._se_v1("").intern()));
        }
    }

    @Override // com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin
    public void stop() {
        app.logging.Logger2.INSTANCE.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
        TrafficMonitor.getInstance().setEnabled(false);

        TrafficMonitor.Holder.INSTANCE.stopCollect(true);
        PluginManager.getInstance().removeListener(PluginMessage.lookup(H7d278fb7._se_v1("").intern()));
    }
}
