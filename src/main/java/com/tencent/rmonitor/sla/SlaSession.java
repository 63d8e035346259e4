/*
 * Holds one session start time and reports it once as an SLA event whose scene is the milliseconds
 * elapsed since that start. markStart must run before reportOnce, or reportOnce returns false and
 * reports nothing. After the first successful reportOnce, later calls return true without
 * reporting again. The report runs on the monitor thread, inline if the caller is already there,
 * and only when sampled.
 */
package com.tencent.rmonitor.sla;

import android.os.Debug;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.proguard.SamplingController;

import app.logging.Logger2;

/**
 * 用于性能事件的上报
 */
public class SlaSession {

    // 会话起始时间
    public long startTime = 0L;

    /**
     * Set before the async report is queued, so a sampling miss still counts as dispatched.
     */
    public boolean dispatched = false;

    public SlaSession() {
        startTime = 0L;
        dispatched = false;
    }

    public void markStart() {
        // Zero means not started; only the first call records a time.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public boolean reportOnce(final int priority) {
        if (startTime == 0L) {
            Logger2.INSTANCE.error(H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern());
            return false;
        }
        if (dispatched) {
            return true;
        }
        dispatched = true;
        reportAsync(priority);
        return true;
    }

    public void reportAsync(final int priority) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String eventName = H7d278fb7._se_v1("")
                        .intern();
                boolean isSampled = SamplingController.SingletonHolder.getInstance().isSampled(eventName);
                if (isSampled) {
                    long now = System.currentTimeMillis();
                    SlaRecord record = new SlaRecord(eventName);
                    record.setEventTime(startTime);
                    // Absolute elapsed milliseconds, so a clock that steps backwards still gives a
                    // positive scene. For example, start 1000 and now 1050 give a scene of 50.
                    record.setScene((int) Math.abs(now - record.getEventTime()));
                    record.setPriority(priority);
                    int level = evaluate(record);
                    record.setLevel(level);
                    report(record);
                }
                Logger2.INSTANCE.debug(H7d278fb7._se_v1("").intern(),
                        new StringBuilder(H7d278fb7._se_v1("").intern()).append(isSampled)
                                .toString());
            }
        };
        if (ThreadManager.inMonitorThread()) {
            task.run();
        } else {
            ThreadManager.runInMonitorThread(task, 0L);
        }
    }

    public void report(SlaRecord record) {
        AttaEventReporter.Companion.getInstance().reportOne(record, true);
    }

    public int evaluate(SlaRecord data) {
        // Level is 1 for a null record, an attached debugger, a scene of 80 or more, or priority
        // 0; otherwise it is 0. For example, priority 1 with scene 50 gives 0, while scene 120
        // gives 1.
        if (data == null || Debug.isDebuggerConnected() || data.getScene() >= 80L || data.getPriority() == 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
