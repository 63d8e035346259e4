package com.tencent.bugly.proguard;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class ActivityLifecycleRegistry {

    public static final String EMPTY_TAG = "";
    public ActivityCallbacks lifecycleCallbacks = new ActivityCallbacks();
    public CopyOnWriteArraySet<ActivityCallback> listeners = new CopyOnWriteArraySet<ActivityCallback>();
    public final CopyOnWriteArraySet<FragmentLifecycleListener> reporters = new CopyOnWriteArraySet<FragmentLifecycleListener>();
    public final AtomicBoolean started = new AtomicBoolean(false);

    public static ActivityLifecycleRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static final ActivityLifecycleRegistry INSTANCE = new ActivityLifecycleRegistry();
    }

    public ActivityLifecycleRegistry() {
    }

    public void register(FragmentLifecycleListener reporter) {
        if (reporter != null) {
            this.reporters.add(reporter);
            if (!this.started.get()) {
                start();
            }
            for (ActivityCallback listener : listeners) {
                listener.addListener(reporter);
            }
        }
    }

    public void unregister(FragmentLifecycleListener reporter) {
        if (reporter != null && this.started.get()) {
            this.reporters.remove(reporter);
            for (ActivityCallback listener : listeners) {
                listener.removeListener(reporter);
            }
            if (this.reporters.size() == 0) {
                stop();
            }
        }
    }

    public void start() {
        String TAG = StringDecoder._se_v1("").intern();
        if (this.started.get()) {
            return;
        }
        this.started.compareAndSet(false, true);
        try {
            if (AndroidVersion.isOverO()) {
                listeners.add(OreoActivityCallback.getInstance());
            }
        } catch (Throwable throwable) {
            app.logging.Logger2.INSTANCE.warn(TAG, StringDecoder._se_v1("").intern());
        }
        try {
            listeners.add(FragmentLifecycleMonitor.getInstance());
        } catch (Throwable throwable) {
            app.logging.Logger2.INSTANCE.warn(TAG, StringDecoder._se_v1("").intern());
        }
        try {
            listeners.add(FragmentLifecycleManager.getInstance());
        } catch (Throwable throwable) {
            app.logging.Logger2.INSTANCE.warn(TAG, StringDecoder._se_v1("").intern());
        }
        DataCollector.BackgroundMonitor.register(this.lifecycleCallbacks);
        app.logging.Logger2.INSTANCE.info(TAG,StringDecoder._se_v1("").intern());
    }

    public final void stop() {
        String TAG = StringDecoder._se_v1("").intern();
        if (!this.started.get()) {
            return;
        }
        this.started.compareAndSet(true, false);
        DataCollector.BackgroundMonitor.unregister(this.lifecycleCallbacks);
        try {
            listeners.remove(OreoActivityCallback.getInstance());
        } catch (Throwable th) {
            app.logging.Logger2.INSTANCE.warn(TAG, StringDecoder._se_v1("").intern());
        }
        try {
            listeners.remove(FragmentLifecycleMonitor.getInstance());
        } catch (Throwable th) {
            app.logging.Logger2.INSTANCE.warn(TAG, StringDecoder._se_v1("").intern());
        }
        try {
            listeners.remove(FragmentLifecycleManager.getInstance());
        } catch (Throwable th) {
            app.logging.Logger2.INSTANCE.warn(TAG, StringDecoder._se_v1("").intern());
        }
        app.logging.Logger2.INSTANCE.info(TAG, StringDecoder._se_v1("").intern());
    }

    public static class ActivityCallbacks extends EmptyLifecycleListener {
        @Override
        public void onResume(@NotNull Activity activity) {
            for (ActivityCallback listener : InstanceHolder.INSTANCE.listeners) {
                if (listener.shouldHandle(activity)) {
                    listener.onActivityResumed(activity);
                }
            }
        }

        @Override
        public void onPause(@NotNull Activity activity) {
            for (ActivityCallback listener : InstanceHolder.INSTANCE.listeners) {
                if (listener.shouldHandle(activity)) {
                    listener.onActivityPaused(activity);
                }
            }
        }
    }
}
