/*
 * Polls a frame-rate sample once per second on its own background thread and hands each changed
 * reading to a registered callback. setCallback starts the thread and the first poll; each poll in
 * handleMessage fetches the sample through obtainSample, which asks the plugin manager for a scene
 * plugin and gives up after three failed tries, reports it if it changed, and queues the next
 * poll. A lifecycle listener pauses polling in background and resumes it in foreground. A null
 * callback, or three failures to get a sample, tears everything down through stop.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import app.logging.Logger2;

import com.tencent.bugly.library.MonitorCallback;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.manager.PluginManager;

public class MonitorHandler implements Handler.Callback {

    public static final String EMPTY_TAG = "";

    public static final int MSG_POLL = 1;
    public static final int MAX_RETRY = 3;
    public static final long POLL_INTERVAL_MS = 1000L;

    public MonitorCallback callback = null;
    public Handler handler = null;
    public HandlerThread handlerThread = null;
    /**
     * Last reported value; it starts at 0, so a first reading of 0 is not reported until it
     * changes.
     */
    public long lastValue = 0;
    public FrameRateSample dataCollector = null;
    /**
     * Counts sample lookups made while no collector was cached; only resetSample sets it back to
     * 0.
     */
    public int retryCount = 0;
    /**
     * True while the app is in foreground; handleMessage and setCallback only queue a poll when it
     * is set.
     */
    public boolean enabled = false;
    public final LifecycleListener lifecycleListener = new LifecycleListener(this);

    public final void cancelPoll() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(MSG_POLL);
        }
    }

    /**
     * A non-null callback replaces the old one and reuses a running thread; if the app was in
     * background at thread start, nothing is queued until onForeground calls resume.
     */
    public synchronized void setCallback(MonitorCallback param) {
        if (param == null) {
            // The plugin is told to drop the sample before the thread is stopped, so a later
            // callback starts with a fresh lookup.
            resetSample();
            stop();
            Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return;
        }

        this.callback = param;
        startThread();

        if (enabled) {
            schedulePoll();
        }
    }

    /**
     * handler doubles as the running flag: stop nulls it, so the next setCallback builds a new
     * thread and registers the listener again.
     */
    public final void startThread() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper(), this);

            this.handlerThread = handlerThread;
            this.handler = handler;
            enabled = Monitor.AppStateHolder.Companion.isForeground(AppContextHolder.getContext());

            Monitor.AppStateHolder.addLifecycleListener(lifecycleListener);
            Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Once a sample exists it is cached and returned without retrying. With no plugin, polls at 1
     * s, 2 s and 3 s each raise retryCount; the third reaches MAX_RETRY (3) and stop ends polling,
     * since the handler is then null and schedulePoll returns early.
     */
    public final FrameRateSample obtainSample() {
        FrameRateSample dataCollector = this.dataCollector;
        if (dataCollector != null) {
            return dataCollector;
        }

        retryCount++;
        ScenePlugin plugin = getMonitorPlugin();
        if (plugin != null) {
            dataCollector = new FrameRateSample();
            // The plugin receives the new sample through dispatchEvent; resetSample later
            // dispatches null to detach it.
            plugin.dispatchEvent(dataCollector);
        }

        this.dataCollector = dataCollector;
        Logger2.INSTANCE.info(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
                        .concat(dataCollector != null ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()));
        if (dataCollector == null && retryCount >= MAX_RETRY) {
            stop();
        }

        return dataCollector;
    }

    public final ScenePlugin getMonitorPlugin() {
        MonitorPlugin plugin = PluginManager.INSTANCE.getPlugin(StringDecoder._se_v1("").intern(), false);
        if (plugin instanceof ScenePlugin) {
            return (ScenePlugin) plugin;
        }
        return null;
    }

    /**
     * A poll already running also sees enabled false and does not queue another.
     */
    public void pause() {
        enabled = false;
        cancelPoll();
    }

    public void resume() {
        enabled = true;
        schedulePoll();
    }

    public final void resetSample() {
        if (dataCollector != null) {
            ScenePlugin plugin = getMonitorPlugin();
            if (plugin != null) {
                plugin.dispatchEvent(null);
            }
        }

        dataCollector = null;
        retryCount = 0;
    }

    /**
     * Leaves dataCollector and retryCount as they are; only resetSample clears them. Quitting the
     * thread ends its looper, so nothing queued on it runs.
     */
    public final void stop() {
        callback = null;
        cancelPoll();
        handler = null;
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            handlerThread.quit();
        }
        this.handlerThread = null;
        Monitor.AppStateHolder.removeLifecycleListener(lifecycleListener);
    }

    @Override
    public boolean handleMessage(Message param) {
        // Other message codes are ignored but still reported as handled.
        if (param.what != MSG_POLL) {
            return true;
        }

        MonitorCallback callback = this.callback;
        // stop clears the callback, so a poll that was already queued ends the chain here.
        if (callback == null) {
            stop();
            return true;
        }

        FrameRateSample collector = obtainSample();
        if (collector != null) {
            long currentValue = collector.getValue();
            // Changes are detected on the long value, but the float value is what the callback
            // receives.
            if (lastValue != currentValue) {
                lastValue = currentValue;
                Float floatValue = collector.getFloatValue();
                callback.onEvent(StringDecoder._se_v1("").intern(), floatValue);
            }
        }

        if (enabled) {
            schedulePoll();
        }

        return true;
    }

    public void schedulePoll() {
        Handler handler = this.handler;
        // The hasMessages check keeps at most one poll pending, so resume while a poll is queued
        // does not double the rate.
        if (handler == null || handler.hasMessages(MSG_POLL)) {
            return;
        }
        handler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
    }

    /**
     * Maps app background and foreground events to pause and resume; it holds its monitor for as
     * long as it is registered.
     */
    public static class LifecycleListener extends EmptyLifecycleListener {
        public final MonitorHandler monitor;

        public LifecycleListener(MonitorHandler monitor) {
            this.monitor = monitor;
        }

        @Override
        public void onBackground() {
            monitor.pause();
        }

        @Override
        public void onForeground() {
            monitor.resume();
        }
    }
}
