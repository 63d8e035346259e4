/*
 * Runs a plugin that starts and stops a background-triggered handler. start() returns early if
 * already running or if PluginController reports the plugin disabled. Otherwise, under lock b, it
 * builds the f8_2 handler d once from a() and a new uf_2, passes it to m2_2.a, sets c and notifies
 * start. It then registers an a_2 listener with StartedActivities.d_2 and keeps it in e. stop()
 * calls m2_2.a(), clears c under the same lock, notifies, and unregisters that stored listener.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

import org.jetbrains.annotations.NotNull;

public final class nd_2 extends if_ {
    public static final String f = "";
    public final Object b = new Object();
    public boolean c = false;
    public f8_2 d = null;
    public a_2 e = null;

    @NotNull
    public od_2 a() {
        PluginConfig pluginConfig = getPluginConfig();
        mf_2 config = null;
        if (pluginConfig != null) {
            config = pluginConfig.config;
        }
        if (config instanceof od_2) {
            return (od_2) config;
        }
        return new od_2();
    }

    @Override
    public String getPluginName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public boolean isRunning() {
        return this.c;
    }

    @Override
    public void start() {
        // Checked without the lock so repeated start calls return cheaply; the real check is
        // repeated inside the lock below.
        if (this.c) {
            return;
        }
        // When disabled, only a log line is written; c stays false and no start result is
        // notified.
        if (!PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
            rc.c_2.a.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        synchronized (this.b) {
            // The second check under lock b stops two concurrent start calls from both registering
            // the handler.
            if (!this.c) {
                // d is never cleared by stop, so a later start reuses the handler built from the
                // config read at the first start.
                if (this.d == null) {
                    this.d = new f8_2(a(), new uf_2());
                }
                m2_2.a(this.d);
                this.c = true;
                notifyStartResult(0, "");
            }
        }
        // The listener is made outside the lock and stored in e, so stop can unregister exactly
        // this instance.
        a_2 listener = new a_2(this.d);
        StartedActivities.d_2.v(listener);
        this.e = listener;
        rc.c_2.a.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    @Override
    public void stop() {
        if (!this.c) {
            return;
        }
        synchronized (this.b) {
            // Rechecked under the lock so only one concurrent stop call runs m2_2.a() and
            // notifies.
            if (this.c) {
                m2_2.a();
                this.c = false;
                notifyStopResult(0, "");
            }
        }
        StartedActivities.d_2.w(this.e);
        rc.c_2.a.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    /**
     * Listener holding the handler it was given; each background callback forwards a fixed decoded
     * string to the handler's a method, and a null handler is skipped.
     */
    public static class a_2 extends pg {
        public final f8_2 b;

        public a_2(f8_2 handler) {
            this.b = handler;
        }

        @Override
        public void onBackground() {
            if (this.b != null) {
                rc.c_2.a.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                this.b.a(StringDecoder._se_v1("").intern());
            }
        }
    }
}
