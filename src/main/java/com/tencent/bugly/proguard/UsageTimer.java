/*
 * Measures one uptime interval per outermost enter/exit nesting and hands it to a LaunchMonitor.
 * enter starts timing only at depth 0. The first lifecycle event arriving through onEvent pauses
 * the timer, records the elapsed time and marks it pending, and flushIfStale or a direct
 * reportDuration call sends it. The outermost exit clears the timing fields but not count or
 * depth.
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

public class UsageTimer {

    /**
     * 超时阈值：60秒，超过该阈值视为丢弃上报
     */
    public final static long MAX_DURATION_MS = 60000;

    public static final String TAG_ONE = "";

    public static final String TAG_TWO = "";

    public static final String TAG_THREE = "";

    /**
     * 是否处于统计中
     */
    public boolean running = false;

    /**
     * 当前会话累计时长（毫秒）
     */
    public long elapsedMs = 0L;

    /**
     * 当前会话的起始uptime
     */
    public long startUptime = 0L;

    /**
     * 是否等待上报
     */
    public boolean reported = false;

    /**
     * 本进程内重入深度
     */
    public int depth = 0;

    /**
     * 本进程内完成次数
     */
    public int count = 0;

    /**
     * 会话开始时间（System.currentTimeMillis）
     */
    public long startTime = 0L;

    public final LaunchMonitor sink;

    public UsageTimer(LaunchMonitor sink) {
        this.sink = sink;
    }

    /**
     * 开始统计
     */
    public final void start() {
        running = true;
        startTime = System.currentTimeMillis();
        startUptime = SystemClock.uptimeMillis();
        elapsedMs = 0;
        reported = false;
    }

    /**
     * 生命周期事件回调
     */
    public void onEvent(ActivityLifecycleMonitor.ActivityRecord record) {
        if (isRunning()) {
            pause();
        }
    }

    /**
     * 是否为首次完成且处于指定状态
     */
    public final boolean isMatching(AppState current) {
        // For example, after the first pause count is 1, so with the app in BACKGROUND
        // flushIfStale holds the data. After a second pause count is 2 and the data is sent.
        return count == 1 && current == AppState.BACKGROUND;
    }

    /**
     * 有待上报数据且不满足延迟条件时上报耗时
     */
    public void flushIfStale() {
        if (reported && !isMatching(sink.getAppState())) {
            reportDuration();
        }
    }

    /**
     * 暂停统计
     */
    public final void pause() {
        // Uses uptimeMillis so the interval ignores wall-clock changes. reset never clears count,
        // so count keeps every pause in the process.
        elapsedMs = SystemClock.uptimeMillis() - startUptime;
        count++;
        reported = true;
        running = false;
        sink.dispatch(LaunchMonitor.SinkEvent.FINISHED);
    }

    /**
     * 是否处于统计中
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 是否是外层进入
     */
    public final boolean isTopLevel() {
        return depth == 0;
    }

    /**
     * 记录进入时间
     */
    public void enter() {
        if (isTopLevel()) {
            start();
        }
        depth++;
    }

    /**
     * 退出，外层退出时重置数据
     */
    public void exit() {
        // An exit without a matching enter drives depth below zero, and a later enter then does
        // not restart timing until depth is back at zero.
        depth--;
        if (isTopLevel()) {
            reset();
        }
    }

    /**
     * 上报耗时
     */
    public void reportDuration() {
        long currentElapsed = this.elapsedMs;
        // Only a value above 0 and below 60000 reaches the sink. A value of 60000 or more, or a
        // negative value, gets an addLog entry with the value, while exactly 0 gets only the error
        // log.
        if (currentElapsed < MAX_DURATION_MS && currentElapsed > 0) {
            sink.reportDuration(
                    StringDecoder._se_v1("").intern(),
                    startUptime,
                    currentElapsed,
                    startTime
            );

        } else {
            String validReport = null;
            if (currentElapsed >= MAX_DURATION_MS) {
                validReport = StringDecoder._se_v1("").intern();
            } else if (currentElapsed < 0) {
                validReport = StringDecoder._se_v1("").intern();
            }

            if (validReport != null) {
                String tmp = String.valueOf(currentElapsed);
                sink.getClass();
                ReportDispatcher.getInstance().addLog(validReport, tmp);
            }

            app.logging.Logger2.INSTANCE.e(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    String.valueOf(elapsedMs),
                    StringDecoder._se_v1("").intern()
            );
        }
        // Cleared on every path, so flushIfStale will not send the same pause again.
        reported = false;
    }

    /**
     * 重置数据
     */
    public final void reset() {
        startTime = 0L;
        running = false;
        startUptime = 0L;
        reported = false;
        elapsedMs = 0L;
    }
}
