/*
 * Drives two delayed one-shot tasks on a Handler bound to the monitor thread's looper. Message 2
 * fires 1 s after scheduleStartupCheck and starts a list of plugins; message 1 fires 30 s after
 * scheduleFlush and reports the session once. If app info is not ready when either fires, it logs
 * and returns, and nothing reschedules it. The flags stopped and flushed keep the work from
 * repeating, and stop() sets both and cancels pending messages. A single shared instance is
 * created eagerly in InstanceHolder.
 */
package com.tencent.rmonitor.sla;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.H7d278fb7;

import app.perf.stats.CrashCore;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.bugly.proguard.MonitorState;
import com.tencent.bugly.proguard.MonitorFacade;

import java.util.ArrayList;

import app.logging.Logger2;

public class SlaHeartbeat implements Handler.Callback {

    public abstract static class InstanceHolder {

        public static final SlaHeartbeat INSTANCE = new SlaHeartbeat();

        public static SlaHeartbeat getInstance() {
            return INSTANCE;
        }

    }

    // 用于上报Session事件
    public final SlaSession session;

    // 监控线程调度
    public final Handler handler;

    /**
     * Set once the startup plugins are launched or stop() runs; after that scheduleStartupCheck
     * does nothing.
     */
    public boolean stopped = false;

    // flush事件仅触发一次
    public boolean flushed = false;

    public SlaHeartbeat() {
        session = new SlaSession();
        // Passing this as the callback routes every message to handleMessage on the monitor
        // thread.
        handler = new Handler(ThreadManager.getMonitorThreadLooper(), this);
    }

    /**
     * SlaSession keeps only the first start time, so repeat calls do not move it; after a flush
     * this is skipped entirely.
     */
    public void startSession() {
        if (session != null && !flushed) {
            session.markStart();
            Logger2.INSTANCE.info(H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern());
        }
    }

    public void scheduleTasks() {
        scheduleStartupCheck();
        scheduleFlush();
    }

    public void scheduleStartupCheck() {
        if (stopped) {
            return;
        }
        // Removing the pending message first makes a repeat call restart the 1000 ms delay rather
        // than queue a second timeout.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * Logs and gives up if app info is not ready; the check is not retried unless
     * scheduleStartupCheck is called again.
     */
    public final void onStartupTimeout() {
        if (!MonitorState.isAppInfoReady()) {
            Logger2.INSTANCE.info(H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern());
            return;
        }
        if (!stopped) {
            MonitorState.runSafe(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked inside the runnable and set before starting plugins, so a
                            // second run of this block does nothing.
                            if (!stopped) {
                                stopped = true;
                                // The list always gets two names: a fixed first one, plus one of
                                // two others depending on whether CrashCore.application runs in
                                // the main process.
                                ArrayList<String> plugins = new ArrayList<>(2);
                                plugins.add(H7d278fb7._se_v1("").intern());
                                if (ProcessUtil.isMainProcess(CrashCore.application)) {
                                    plugins.add(H7d278fb7._se_v1("").intern());
                                } else {
                                    plugins.add(H7d278fb7._se_v1("").intern());
                                }
                                MonitorFacade.startPlugins(plugins);
                            }
                        }
                    }
            );
        }
    }

    public void scheduleFlush() {
        if (flushed) {
            return;
        }
        // Same debounce as the startup check, but with a 30 000 ms delay.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 30 * 1000);
    }

    public final void onFlushTimeout() {
        if (!MonitorState.isAppInfoReady()){
            Logger2.INSTANCE.info(H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern());
            return;
        }
        if (!flushed) {
            // 确保flush被执行一次
            MonitorState.runSafe(
                    new Runnable() {
                        @Override
                        public void run() {
                            String tag = H7d278fb7._se_v1("").intern();
                            Logger2.INSTANCE.info(tag,
                                    new StringBuilder(H7d278fb7._se_v1("").intern())
                                            .append(flushed)
                                            .toString());
                            // startSession runs first because reportOnce returns false while the
                            // start time is still 0, which would leave flushed false.
                            if (!flushed) {
                                startSession();
                                flush();
                            }
                            Logger2.INSTANCE.info(tag,
                                    new StringBuilder(H7d278fb7._se_v1("").intern())
                                            .append(flushed)
                                            .toString());
                        }
                    }
            );
        }
    }

    /**
     * Both flags are set, so later schedule calls and any pending runnables do nothing; queued
     * messages 1 and 2 are then dropped.
     */
    public void stop() {
        stopped = true;
        flushed = true;
        handler.removeMessages(1);
        handler.removeMessages(2);
        Logger2.INSTANCE.info(H7d278fb7._se_v1("").intern(),
                H7d278fb7._se_v1("").intern());
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message 1 is the flush timeout and 2 the startup timeout. Any other what value is
        // ignored but still reported as handled.
        if (message.what == 1) {
            onFlushTimeout();
        } else if (message.what == 2) {
            onStartupTimeout();
        }
        return true;
    }

    public void flush() {
        if (session != null && !flushed) {
            // flushed becomes true only when the session has a start time. Otherwise it stays
            // false, and a later flush can try again.
            flushed = session.reportOnce(1);
            Logger2.INSTANCE.info(H7d278fb7._se_v1("").intern(),
                    new StringBuilder(H7d278fb7._se_v1("").intern()).append(flushed)
                            .toString());
        }
    }
}
