/*
 * Samples battery level and current at a configured interval on the monitor thread, but only while
 * the app is in the foreground and not charging or full. It also tracks how much time was spent in
 * foreground, background and in total. start() posts message 1, and the handler updates durations,
 * records a sample and reposts itself until stop() removes it. onForeground/onBackground close the
 * current time span under the old state before switching. Each sample is folded into running
 * averages in statData, and saveReport writes them into one ReportData that is built on first use
 * and saved again after every sample.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.common.util.AppUtil;

import org.json.JSONObject;

import app.perf.stats.CrashCore;

public class BatteryUsageMonitor
        implements Monitor.AppLifecycleListener {
    /* ====== SingletonHolder ======*/
    public static final class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded; because the constructor registers with the
         * app-state holder, each extra instance would add another listener.
         */
        public static final BatteryUsageMonitor instance = new BatteryUsageMonitor();
    }

    public static final String EMPTY_TEXT = "";
    /**
     * In the shown code this only serves as the fallback sample interval in minutes when the
     * configured value is below 1.
     */
    public static final int DEFAULT_STATE = 1;

    /**
     * <p>采样间隔（单位:分钟）</p>
     */
    public static int sampleIntervalMinutes = 1;

    /**
     * The constructor overwrites the static field, so this returns the value set by the most
     * recently constructed instance.
     */
    public static int getSampleIntervalMinutes() {
        return sampleIntervalMinutes;
    }

    /* ====== BatteryManager ======*/
    public BatteryManager batteryManager = null;

    /* ===== Battery Metrics ===== */
    public static final int STATE_FOREGROUND = 1;
    /**
     * state only ever holds STATE_FOREGROUND or STATE_BACKGROUND; updateDuration charges elapsed
     * time by it and recordSample samples only when it is not STATE_BACKGROUND.
     */
    public static final int STATE_BACKGROUND = 2;
    /**
     * Guards start/stop so message 1 is never queued twice.
     */
    public boolean started;
    public int state;
    /**
     * Start of the span not yet counted; updateDuration advances it so each millisecond is charged
     * to exactly one state.
     */
    public long lastUpdateTime;

    /**
     * All three are milliseconds since construction; totalDuration always equals
     * backgroundDuration plus foregroundDuration.
     */
    public long backgroundDuration = 0L;
    public long totalDuration = 0L;
    public long foregroundDuration = 0L;

    /**
     * Identity fields are filled once in the constructor; counters, averages and samples grow with
     * each recordSample.
     */
    public final BatteryStatData statData = new BatteryStatData();

    /**
     * <p>数据存储&上报</p>
     */
    public ReportDbStore reporter = new ReportDbStore();
    /**
     * Null until the first successful saveReport builds it; afterwards the same object is updated
     * and saved on every sample.
     */
    public ReportData reportData = null;

    /**
     * Bound to the monitor thread's looper, so the timed update, sample and save all run on that
     * thread.
     */
    public final Handler timerHandler = new Handler(ThreadManager.getMonitorThreadLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    long now = System.currentTimeMillis();
                    // Durations are updated before sampling so the foregroundDuration stored in
                    // the sample covers time up to now.
                    updateDuration(now);
                    recordSample(now);
                    // The minute interval becomes milliseconds in long arithmetic, e.g. 5 gives
                    // 300000 ms before the next sample.
                    sendMessageDelayed(obtainMessage(1), sampleIntervalMinutes * 60 * 1000L);
                default:
                    break;
            }
        }
    };

    /**
     * Registering a null receiver with this filter returns the last matching sticky broadcast, if
     * any, without keeping a receiver registered.
     */
    public final IntentFilter batteryFilter;

    public BatteryUsageMonitor() {
        batteryFilter = new IntentFilter(StringDecoder._se_v1("").intern());

        // The configured interval replaces the static default; 0 or negative values are raised to
        // 1 so the timer delay is at least one minute.
        sampleIntervalMinutes = ConfigManager.INSTANCE.getConfig()
                .getPluginConfig(StringDecoder._se_v1("").intern())
                .config.interval;
        if (sampleIntervalMinutes < 1) {
            sampleIntervalMinutes = DEFAULT_STATE;
        }
        Monitor.AppStateHolder.register(this);
        // Initial state follows current app visibility, and the first duration span starts at
        // construction.
        state = Monitor.AppStateHolder.instance.isForeground() ? STATE_FOREGROUND : STATE_BACKGROUND;
        lastUpdateTime = System.currentTimeMillis();
        statData.appVersion = CrashCore.userMeta.appVersion;
        statData.sessionId = SessionIdUtil.getSessionId(CrashCore.application);
        statData.deviceId = SessionIdUtil.getId();
        statData.processName = AppUtil.getProcessName(CrashCore.application);
        statData.sampleIntervalMinutes = sampleIntervalMinutes;
        statData.sampleCount = 0;
        // threadCount and versionCode are copied once here; saveReport writes them into the report
        // only when it first creates reportData.
        statData.threadCount = HotPatchManager.getInstance().getThreadCount();
        statData.versionCode = CustomFactory.getInstance().getVersionCode();
    }

    /* ===== AppStatusListener ===== */

    @Override
    public void onForeground() {
        // Time since the last update is charged to the previous state before switching, e.g.
        // lastUpdateTime 1000, call at 5000 in background adds 4000 ms to backgroundDuration.
        updateDuration(System.currentTimeMillis());
        state = STATE_FOREGROUND;
    }


    @Override
    public void onBackground() {
        updateDuration(System.currentTimeMillis());
        state = STATE_BACKGROUND;
    }

    /**
     * Returns 0 when the version check fails; otherwise fetches the BatteryManager service once,
     * caches it, and reads current through readBatteryCurrent.
     */
    public float getBatteryCurrent(Context context) {
        if (!AndroidVersion.isOverL()) {
            return 0;
        } else {
            if (batteryManager == null) {
                batteryManager = (BatteryManager) context.getSystemService(StringDecoder._se_v1("").intern());
            }
            return readBatteryCurrent();
        }
    }

    /**
     * <p>记录电量信息</p>
     *
     * @param currentTime 记录时间
     */
    public final void recordSample(long currentTime) {
        // Background ticks still advance durations in the handler but add no sample.
        if (state != STATE_BACKGROUND) {
            Intent intent = AppContextHolder.getContext()
                    .registerReceiver(null, batteryFilter);
            // With no sticky intent nothing is recorded and sampleCount stays unchanged.
            if (intent != null) {
                int status = intent.getIntExtra(StringDecoder._se_v1("").intern(), BatteryManager.BATTERY_STATUS_UNKNOWN);
                // Charging or full states are skipped entirely, so they never affect the averages
                // or the saved report.
                if (status == BatteryManager.BATTERY_STATUS_FULL || status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    return;
                }

                int level = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
                // The level extra is divided by ten, so a reported 85 becomes 8.5.
                float realLevel = level / 10.0f;
                float current = getBatteryCurrent(AppContextHolder.getContext());

                String tag = StringDecoder._se_v1("").intern();
                app.logging.Logger2.INSTANCE.info(tag,
                        StringDecoder._se_v1("").intern() + realLevel +
                                StringDecoder._se_v1("").intern() + current +
                                StringDecoder._se_v1("").intern() + status);
                // Only building the sample entry is guarded; if it fails the entry is lost but the
                // count and averages below are still updated.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(StringDecoder._se_v1("").intern(), currentTime);
                    jsonObject.put("", SceneTracker.getCurrentSceneOrActivityName());
                    jsonObject.put("", foregroundDuration);
                    jsonObject.put("",
                            current);
                    jsonObject.put("", realLevel);
                    jsonObject.put("", state == STATE_FOREGROUND);
                    statData.samples.put(jsonObject);
                } catch (Throwable tr) {
                    app.logging.Logger2.INSTANCE.logThrowable(tag, tr);
                }
                statData.sampleCount++;
                statData.totalDuration = totalDuration;
                statData.foregroundDuration = foregroundDuration;
                // Running mean updated after the increment so n is at least 1, e.g. average 200
                // over 2 samples plus 290 gives (200*2+290)/3 = 230.
                statData.averageCurrent = (statData.averageCurrent * (statData.sampleCount - 1) + current) / statData.sampleCount;
                statData.averageLevel = (statData.averageLevel * (statData.sampleCount - 1) + realLevel) / statData.sampleCount;
                // The report is rewritten after every accepted sample.
                saveReport();
            }
        }
    }

    /**
     * @return 电池电流(单位:mA)
     */
    public final float readBatteryCurrent() {
        // Stays 0 until getBatteryCurrent has cached the manager.
        if (batteryManager == null) {
            return 0;
        }

        // BATTERY_PROPERTY_CURRENT_NOW: 实时瞬间电流，单位微安
        float current = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        // A reading whose magnitude exceeds 10,000,000 is rejected and reported as -1.
        if (current < -10000 * 1000f || current > 10000 * 1000f) {
            return -1f;
        }

        if (!BatteryUnits.isCharging() && !BatteryUnits.isFull()) {
            // When discharging, values above 10000 are treated as microamps and scaled, e.g.
            // 350000 becomes 350, while smaller ones are taken as milliamps; without the microamp
            // flag every value is divided by 1000.
            if (BatteryUnits.isMicroampUnit()) {
                return current > 10000 ? current / 1000f : current; // mA
            } else {
                return current / 1000f; // mA
            }
        } else {
            // When charging or full the sign is flipped, and values below -10000 are scaled first,
            // e.g. -500000 becomes 500.
            return -(current < -10000 ? current / 1000f : current);
        }
    }


    /* ===== Duration Update and Record ===== */

    /**
     * 更新持续时间
     *
     * @param now 当前时刻
     */
    public final void updateDuration(long now) {
        // Charges the elapsed time since lastUpdateTime to whichever state is current, then moves
        // lastUpdateTime to now.
        if (state == STATE_BACKGROUND) {
            backgroundDuration = backgroundDuration + (now - lastUpdateTime);
        } else {
            foregroundDuration = foregroundDuration + (now - lastUpdateTime);
        }
        totalDuration += now - lastUpdateTime;
        lastUpdateTime = now;
    }

    public void start() {
        if (started) return;
        // The first tick runs as soon as the looper handles it, not after one interval.
        timerHandler.sendEmptyMessage(1);
        started = true;
    }

    public void stop() {
        if (!started) return;
        // Only the timer stops; the app-state listener stays registered, so
        // onForeground/onBackground keep updating durations.
        timerHandler.removeMessages(1);
        started = false;
    }

    /**
     * On first use this builds the report parameters: a category object with versionCode and
     * threadCount, and an object under batteryKey with the process, session and device
     * identifiers. It then creates the ReportData and passes it once to shouldReport. Every call,
     * including the first, rewrites the metrics inside the batteryKey object and passes the report
     * to shouldSave.
     */
    public final void saveReport() {
        String batteryKey = StringDecoder._se_v1("").intern();
        try {
            if (reportData == null) {
                UserMeta userMeta = CrashCore.userMeta;
                JSONObject params = JsonFactory.create(CrashCore.application, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                        userMeta);
                JSONObject category = JsonFactory.createWithType(StringDecoder._se_v1("").intern());
                category.put(StringDecoder._se_v1("").intern(), statData.versionCode);
                category.put(StringDecoder._se_v1("").intern(), statData.threadCount);
                params.put(StringDecoder._se_v1("").intern(),
                        category);

                JSONObject category2 = new JSONObject();
                category2.put(StringDecoder._se_v1("").intern(), statData.processName);
                category2.put(StringDecoder._se_v1("").intern(), statData.sessionId);
                category2.put(StringDecoder._se_v1("").intern(), statData.deviceId);
                params.put(batteryKey, category2);
                // reportData is assigned only after the parameters are built, so an exception
                // before this line leaves it null and the next call tries again.
                reportData = new ReportData(userMeta.uin, 1,
                        StringDecoder._se_v1("").intern(), params);

                // If this call throws, reportData is already set and shouldReport is not retried
                // on later calls.
                reporter.shouldReport(reportData);
            }

            JSONObject rp = reportData.getParams();
            JSONObject jsonObject = rp.getJSONObject(batteryKey);
            jsonObject.put(StringDecoder._se_v1("").intern(), statData.foregroundDuration);
            jsonObject.put(StringDecoder._se_v1("").intern(), statData.averageLevel);
            jsonObject.put(StringDecoder._se_v1("").intern(), statData.averageCurrent);
            jsonObject.put(StringDecoder._se_v1("").intern(),
                    statData.totalDuration);
            jsonObject.put(StringDecoder._se_v1("").intern(), statData.sampleCount);
            jsonObject.put(StringDecoder._se_v1("").intern(), statData.sampleIntervalMinutes);
            jsonObject.put(StringDecoder._se_v1("").intern(), statData.samples);
            reportData.setParams(rp);
            reporter.shouldSave(reportData);
        } catch (Throwable e) {
            app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
        }

    }


    /**
     * The per-activity callbacks are intentionally empty; only the app-level
     * onForeground/onBackground drive this monitor.
     */
    @Override
    public void onCreate(@NonNull Activity activity) {
    }

    @Override
    public void onPostCreate(@NonNull Activity activity) {
    }

    @Override
    public void onPause(@NonNull Activity activity) {
    }

    @Override
    public void onResume(@NonNull Activity activity) {
    }

    @Override
    public void onStart(@NonNull Activity activity) {
    }

    @Override
    public void onStop(@NonNull Activity activity) {
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
    }
}
