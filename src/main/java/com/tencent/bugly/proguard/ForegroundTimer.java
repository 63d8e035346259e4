/*
 * Measures a launch duration on the uptime clock and reports it to LaunchMonitor. onAppStart fixes
 * baseUptime and the wall time, then posts a TIMEOUT state change 20 s later. onForeground,
 * onPaused, handleEvent and onSessionEnd record first-seen uptime marks, add spans or stages, and
 * call scheduleTimeout, which turns one mark minus getBaseTime into timeoutDelay. finish tags the
 * result and reports timeoutDelay when it lies strictly between 0 and MAX_DURATION_MS; otherwise
 * it stores the value in ExtraInfoStore, then sets finished. onAppStart has to run first, because
 * while baseUptime is 0, getProcessStartUptime returns -1 for any positive start time.
 */
package com.tencent.bugly.proguard;

import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;

public class ForegroundTimer {
    public static final String TAG_START = "";
    public static final String TAG_END = "";
    public static final String TAG_NAME = "";
    public static final long MAX_DURATION_MS = 180000L;
    public static final long START_DELAY_MS = 20_000L;
    public static final long PAUSE_DELAY_MS = 2_000L;

    public static final int MODE_START = 1;
    public static final int MODE_NOW = 2;
    public static final int MODE_EVENT = 3;
    public static final int MODE_END = 4;
    public static final int MODE_LAUNCH = 5;


    public final LaunchMonitor listener;
    public AppState state;

    /**
     * Each uptime mark stays 0 until first set, and the code that sets bgStartTime,
     * launchStartTime, foregroundStartTime and sessionEndTime does so only while the mark is 0.
     */
    public long baseUptime = 0L;
    public long bgStartTime = 0L;
    public long foregroundStartTime = 0L;
    public long launchStartTime = 0L;
    public long sessionEndTime = 0L;
    /**
     * 0 means no delay has been computed yet; scheduleTimeout never leaves it at 0 or below.
     */
    public long timeoutDelay = 0L;
    public boolean finished = false;
    public long startWallTime = 0L;

    public ForegroundTimer(LaunchMonitor listener) {
        this.state = AppState.NONE;
        this.listener = listener;
    }

    /**
     * 把基于uptime的时间换算成墙上时间
     */
    public final long toWallTime(long uptimeBaseTime) {
        // Offsets the wall time captured in onAppStart by the uptime elapsed since baseUptime:
        // with baseUptime 5000, an input of 5300 gives startWallTime + 300.
        return uptimeBaseTime != baseUptime ? (startWallTime + uptimeBaseTime - baseUptime) : startWallTime;
    }

    public void finishIfNotDone() {
        if (!isFinished()) {
            finish();
        }
    }

    public void setState(AppState s) {
        // Accepts s only if s is not NONE, the current state is not FOREGROUND, and either no
        // state is set yet or s is FOREGROUND arriving within 2000 ms of bgStartTime. The delayed
        // TIMEOUT from scheduleFinish lands while the state is still NONE, but it is dropped once
        // FOREGROUND is set.
        if (s != AppState.NONE
                && state != AppState.FOREGROUND
                && (state == AppState.NONE || (s == AppState.FOREGROUND && Math.abs(SystemClock.uptimeMillis() - bgStartTime) < PAUSE_DELAY_MS))) {
            markBackgroundStart();

            app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), String.valueOf(s));
            state = s;
            // A non-foreground state sets timeoutDelay to bgStartTime minus the base time,
            // overwriting any earlier value.
            if (!isForeground()) scheduleTimeout(MODE_START);
        }
    }

    public void handleEvent(ActivityLifecycleMonitor.ActivityRecord activity) {
        if (launchStartTime == 0L) {
            reportSpan(StringDecoder._se_v1("").intern());
            launchStartTime = SystemClock.uptimeMillis();
            listener.markStage(StringDecoder._se_v1("").intern());
        }
        // The listener is asked only while no delay is computed. COMPLETED measures up to now,
        // INVALID pins the delay to Long.MAX_VALUE, and any other result leaves it at 0, so the
        // next event asks again.
        if (isTimeoutReached()) {
            ResultHolder.Result result = listener.checkActivity(activity);
            if (result == ResultHolder.Result.COMPLETED) {
                reportSpan(StringDecoder._se_v1("").intern());

                scheduleTimeout(MODE_NOW);
            } else if (result == ResultHolder.Result.INVALID) {
                scheduleTimeout(MODE_EVENT);
            }
        }
    }

    public final void reportSpan(String name) {
        long processStartTime = getProcessStartUptime();
        if (processStartTime > 0) {
            // diff and endTime come from two uptime reads, so startTime is the process start
            // uptime, give or take the gap between the reads; nothing is added when the start
            // uptime is -1.
            long diff = SystemClock.uptimeMillis() - processStartTime;
            long endTime = SystemClock.uptimeMillis();
            long startTime = endTime - diff;
            listener.addSpan(name, null, startTime, endTime);
        }
    }

    public AppState getState() {
        return state;
    }

    public final void scheduleFinish(long delayMs) {
        app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), String.valueOf(delayMs));

        // The state change runs on the main thread after delayMs and takes effect only if setState
        // accepts TIMEOUT at that moment.
        ThreadManager.runInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setState(AppState.TIMEOUT);
                } catch (Throwable e) {
                    app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage() + StringDecoder._se_v1("").intern());
                }
            }
        }, delayMs);
    }

    public long getBaseTime() {
        long processStartUptime = getProcessStartUptime();
        long res = baseUptime;
        // Prefers the process start uptime when it is valid, otherwise the uptime recorded in
        // onAppStart.
        if (processStartUptime > 0) {
            res = processStartUptime;
        }
        app.logging.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), String.valueOf(res), StringDecoder._se_v1("").intern(), String.valueOf(baseUptime));
        return res;
    }

    /**
     * 获取进程启动的Uptime
     *
     * @return 同SystemClock.uptimeMillis()值，时间单位为Millis，如果获取失败返回-1
     */
    public final long getProcessStartUptime() {
        long processStartUptime = -1;
        try {
            processStartUptime = Process.getStartUptimeMillis();
        } catch (Throwable e) {
            Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        // A start later than baseUptime is treated as invalid, and so is a failed read, which
        // keeps -1.
        if (processStartUptime <= baseUptime) {
            return processStartUptime;
        } else {
            return -1L;
        }
    }

    public boolean isTimeoutReached() {
        return timeoutDelay == 0L;
    }

    public final boolean isForeground() {
        return (state == AppState.FOREGROUND);
    }

    public boolean isFinished() {
        return finished;
    }

    public void onForeground() {
        setState(AppState.FOREGROUND);
        // setState may reject FOREGROUND, yet the first foreground uptime and its stage are still
        // recorded once.
        if (foregroundStartTime == 0L) {
            foregroundStartTime = SystemClock.uptimeMillis();
            listener.beginStage(StringDecoder._se_v1("").intern(), null);
        }
    }

    public void onPaused() {
        app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        markBackgroundStart();

        scheduleFinish(PAUSE_DELAY_MS);
    }

    public final void markBackgroundStart() {
        // bgStartTime doubles as a once-only guard for the span and the stage mark.
        if (bgStartTime != 0L) return;

        app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        reportSpan(StringDecoder._se_v1("").intern());
        bgStartTime = SystemClock.uptimeMillis();
        listener.markStage(StringDecoder._se_v1("").intern());
    }

    public void onAppStart() {
        app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The base times are set before reportSpan so that getProcessStartUptime compares against
        // them.
        this.startWallTime = System.currentTimeMillis();
        this.baseUptime = SystemClock.uptimeMillis();
        listener.beginStage(StringDecoder._se_v1("").intern(), null);
        reportSpan(StringDecoder._se_v1("").intern());
        scheduleFinish(START_DELAY_MS);

        listener.dispatch(LaunchMonitor.SinkEvent.APP_START);
    }

    public void onSessionEnd() {
        if (sessionEndTime == 0L) {
            reportSpan(StringDecoder._se_v1("").intern());
            sessionEndTime = SystemClock.uptimeMillis();
            // The end mark overwrites any delay computed earlier.
            scheduleTimeout(MODE_END);

            listener.dispatch(LaunchMonitor.SinkEvent.SESSION_END);
        }
        app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), String.valueOf(sessionEndTime));
    }

    /**
     * 按模式计算相对基准时间的耗时，非正值视为无效
     */
    public final void scheduleTimeout(int mode) {
        switch (mode) {
            case MODE_START:
                // With a base of 1000 and bgStartTime 1800 this gives 800; with bgStartTime still
                // 0 it gives -1000, which becomes Long.MAX_VALUE.
                timeoutDelay = bgStartTime - getBaseTime();
                break;

            case MODE_NOW:
                timeoutDelay = SystemClock.uptimeMillis() - getBaseTime();
                break;

            case MODE_END:
                timeoutDelay = sessionEndTime - getBaseTime();
                break;

            case MODE_LAUNCH:
                timeoutDelay = launchStartTime - getBaseTime();
                break;

            case MODE_EVENT:
            default:
                timeoutDelay = Long.MAX_VALUE;
        }
        // Non-positive results become Long.MAX_VALUE, which finish then treats as out of range.
        if (timeoutDelay <= 0) {
            timeoutDelay = Long.MAX_VALUE;
        }
    }

    public final void finish() {
        if (isForeground()) {
            if (isTimeoutReached()) {
                // If no event was ever handled, launchStartTime is 0, so this yields a negative
                // value that becomes Long.MAX_VALUE.
                scheduleTimeout(MODE_LAUNCH);
            }

            listener.addTag(StringDecoder._se_v1("").intern());
        } else {
            listener.addTag(StringDecoder._se_v1("").intern());
            listener.addTag(state.toString().toLowerCase());
        }

        // 只上报合理范围内的耗时，否则记录异常原因
        if (timeoutDelay < MAX_DURATION_MS && timeoutDelay > 0L) {
            long baseTime = getBaseTime();

            long duration = this.timeoutDelay;
            listener.reportDuration(StringDecoder._se_v1("").intern(), baseTime, duration, toWallTime(baseTime));
        } else {
            // A delay of 1500 ms is reported above; 180000 or more, including Long.MAX_VALUE, is
            // stored with a reason; a delay still at 0 is only logged.
            String msg = null;
            if (timeoutDelay >= MAX_DURATION_MS) {
                msg = StringDecoder._se_v1("").intern();
            } else if (timeoutDelay < 0L) {
                msg = StringDecoder._se_v1("").intern();
            }
            if (msg != null) {
                ExtraInfoStore.getInstance().put(msg, String.valueOf(this.timeoutDelay));
            }

            app.logging.Logger2.INSTANCE.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), String.valueOf(this.timeoutDelay), StringDecoder._se_v1("").intern());
        }

        // finishIfNotDone checks this flag, so finishing through it happens once.
        finished = true;
    }
}
