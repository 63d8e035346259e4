/*
 * Watches message dispatch on the main looper and reports every dispatch whose cost reaches a
 * threshold, tagging it with the scene last entered. register and unregister keep at most one
 * shared instance. register attaches that instance to the main looper watcher and the scene
 * tracker and registers the callback with DelayReporter. A repeated register only updates the
 * threshold.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.callback.Callback;
import com.tencent.bugly.common.looper.ILooperDispatchListener;
import com.tencent.bugly.common.looper.LooperDispatchWatcher;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MainLooperDelayListener implements ILooperDispatchListener, SceneListener {

    public static final String TAG = "";
    public static volatile MainLooperDelayListener instance;
    /**
     * Volatile because register can change it from another thread while dispatch callbacks read
     * it.
     */
    public volatile long delayThresholdMs;
    public volatile String scene;


    public MainLooperDelayListener(long thresholdMs) {
        delayThresholdMs = thresholdMs;
        scene = "";
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void onDispatchStart(@NotNull String log, long cost) {
    }

    @Override
    public void onDispatchEnd(@NotNull String log, long start, long cost) {
        //只考虑耗时超过阈值的情况
        if (cost >= delayThresholdMs && DelayReporter.isEnabled(TAG)) {
            // Any failure while building or reporting the JSON is swallowed, so it never escapes
            // into looper dispatch.
            try {
                JSONObject jsData = new JSONObject();
                jsData.put("name", TAG);
                jsData.put("timeStamp", System.currentTimeMillis());
                jsData.put("scene", scene);
                jsData.put("delay", cost);
                DelayReporter.report(jsData);
            } catch (Throwable ignored) {
            }
        }
    }

    public static synchronized void unregister() {
        if (instance == null) {
            return;
        }

        LooperDispatchWatcher.Companion.unregister(Looper.getMainLooper(), instance);
        SceneTracker.getInstance().removeSceneListener(instance);
        instance = null;
        DelayReporter.unregister(StringDecoder._se_v1("").intern());
    }

    public static synchronized void register(long thresholdMs, Callback callback) {
        // The callback is registered on every call, even when an instance already exists and only
        // the threshold changes.
        DelayReporter.register(StringDecoder._se_v1("").intern(), callback);

        if (instance != null) {
            instance.delayThresholdMs = thresholdMs;
            return;
        }

        instance = new MainLooperDelayListener(thresholdMs);
        LooperDispatchWatcher.Companion.register(Looper.getMainLooper(), instance);
        SceneTracker.getInstance().addSceneListener(instance);
    }

    @Override
    public void onEnterScene(String scene) {
        this.scene = scene;
    }

    @Override
    public void onExitScene(String scene) {
        // Exiting any scene clears the stored scene, whatever scene name is passed.
        this.scene = "";
    }
}
