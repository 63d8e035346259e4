/*
 * Samples message dispatches on a monitored thread and hands slow ones to a reporter. A subclass
 * supplies the thread, and setStackProvider must be called before start, because start and both
 * detection calls do nothing while the provider is null. resume and pause gate sampling:
 * beginDetection starts a capture only when resumed and a random draw falls under the sampling
 * rate, and endDetection finishes only a capture that was started. onAfterStack, the listener
 * given to the provider in start, posts a report when the measured duration exceeds the configured
 * minimum.
 */
package com.tencent.bugly.proguard;

import android.os.Debug;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.looper.MonitorInfo;
import com.tencent.rmonitor.looper.provider.DispatchMonitor;

/**
 * 线程卡顿检测器的抽象
 */
public abstract class AbstractLagMonitor implements LooperObserver.Listener {

    /**
     * Supplies both the sampling rate and the minimum reported duration, and is also passed to the
     * provider in start.
     */
    private final ReportSettings lagParam;

    private DispatchMonitor stackProvider = null;

    private boolean isResume = false;

    /**
     * Set only when beginDetection actually takes a sample, so endDetection ends only captures
     * that were started.
     */
    private boolean isDetecting = false;

    static final String TAG = "";

    public AbstractLagMonitor(ReportSettings lagParam) {
        this.lagParam = lagParam;
    }

    /**
     * 被监控的线程
     */
    public abstract Thread getMonitoredThread();

    /**
     * 获取被监控的线程名字
     */
    public String getMonitoredThreadName() {
        Thread th = getMonitoredThread();

        return th != null ? th.getName() : "";
    }

    /**
     * 开启监控
     */
    public void start() {
        Thread th = getMonitoredThread();
        // If either the provider or the thread is null, start does nothing, and nothing retries it
        // later.
        if (stackProvider != null && th != null) {
            stackProvider.prepare(th, lagParam, this);
        }
    }

    /**
     * 停止监控
     */
    public void stop() {
        if (stackProvider != null) {
            stackProvider.stop();
        }
    }

    /**
     * 设置堆栈提供器
     */
    public void setStackProvider(DispatchMonitor stackProvider) {
        this.stackProvider = stackProvider;
    }

    /**
     * 开启监控
     */
    public void resume() {
        isResume = true;
    }

    /**
     * 关闭监控
     */
    public void pause() {
        isResume = false;
    }

    /**
     * 分发开始的时候调用
     */
    public void beginDetection(long msgId) {
        // The field is read into a local once, so a concurrent setStackProvider cannot swap it
        // between the null check and the call.
        DispatchMonitor sp = stackProvider;
        // Math.random() is in [0,1), so with samplingRate 0.1 about one dispatch in ten is
        // sampled; 1.0 samples every one and 0 samples none.
        if (isResume && Math.random() < lagParam.samplingRate && sp != null) {
            // 开始检测堆栈
            isDetecting = true;

            sp.dispatchStart(msgId);
        }
    }

    /**
     * 结束抓栈
     */
    public void endDetection(long msgId, long outTimeThreshold) {
        DispatchMonitor sp = stackProvider;
        if (isDetecting && sp != null) {
            sp.dispatchEnd(msgId, outTimeThreshold);
        }

        // Cleared on every call, even when no capture ran, so a later message never sees stale
        // state.
        isDetecting = false;
    }

    /**
     * 判断是否已经开启了监控
     */
    public boolean isResume() {
        return isResume;
    }

    /**
     * 抓栈完成后，耗时不超过阈值的不做上报
     */
    @Override
    public void onAfterStack(MonitorInfo info) {
        // While a debugger is attached, nothing is reported and only a debug line is logged.
        if (Debug.isDebuggerConnected()) {
            app.logging.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());

            return;
        }

        if (info == null) {
            return;
        }

        // The comparison is strict: with minIntervalMs 200, a 200 ms dispatch is dropped and a 201
        // ms one is reported. The report runs through the dispatcher, not on the calling thread.
        if (info.getDuration() > lagParam.minIntervalMs) {
            report.dispatch.ReportDispatcher.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    app.torlavo.LagReporter.INSTANCE.report(info);
                }
            });
        }
    }
}
