/*
 * Collects frame timing from activity windows and reports it to a callback. start subscribes to
 * app lifecycle events and attaches to the current activity; after that, onStart attaches each
 * started activity and onStop or onDestroy detaches it. Each frame event updates one shared
 * FrameStats and passes it to the callback on the handler's thread. stop detaches every tracked
 * window and clears the map.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.FrameMetrics;
import android.view.Window;

import androidx.annotation.RequiresApi;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@RequiresApi(api = Build.VERSION_CODES.O)
public final class FrameMetricsMonitor extends EmptyLifecycleListener implements Window.OnFrameMetricsAvailableListener {
    public static final String EMPTY_TEXT = "";
    public interface FrameCallback {
        void onFrameStats(FrameStats stats);
    }

    public final FrameCallback callback;
    public final Handler handler;
    /**
     * One instance updated in place for every frame, so the callback sees the same object each
     * time.
     */
    public final FrameStats frameStats = new FrameStats();
    /**
     * Keyed by activity hashCode with weak values, so an activity already in the map is not
     * attached again and the map does not keep it alive.
     */
    public final HashMap<Integer, WeakReference<Activity>> activityRefs = new HashMap<>();

    public boolean started = false;

    public FrameMetricsMonitor(FrameCallback callback, Handler handler) {
        super();
        this.callback = callback;
        this.handler = handler;
    }

    public void start() {
        // Without both a callback and a handler, start does nothing and started stays false.
        if (callback != null && handler != null && !started) {
            started = true;
            Monitor.AppStateHolder.addLifecycleListener(this);
            registerActivity(SceneTracker.getCurrentActivity());
        }
    }

    public void registerActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        int hash = activity.hashCode();
        WeakReference<Activity> activityRef = activityRefs.get(hash);
        if (activityRef == null) {
            activityRef = new WeakReference<Activity>(activity);
            // The entry is stored before the listener is added, so if adding throws, the error is
            // logged and not retried for that activity.
            activityRefs.put(hash, activityRef);
            try {
                Window window = activity.getWindow();
                window.addOnFrameMetricsAvailableListener(this, this.handler);
            } catch (Throwable t) {
                app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), t);
            }
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        // 注销后台监听器
        Monitor.AppStateHolder.removeLifecycleListener(this);

        for (Map.Entry<Integer, WeakReference<Activity>> entry : activityRefs.entrySet()) {
            WeakReference<Activity> refer = entry.getValue();
            if (refer != null) {
                // The referent may already be collected; removeFrameListener returns on null.
                Activity activity = refer.get(); 
                removeFrameListener(activity);
            }
        }
        activityRefs.clear();

        started = false;
    }

    public void unregisterActivity(Activity activity) {
        if (activity == null || activityRefs.isEmpty()) {
            return;
        }

        int hash = activity.hashCode();
        WeakReference<Activity> activityRef = activityRefs.remove(hash);

        // Only activities found in the map are detached, so a call for an untracked activity does
        // nothing.
        if (activityRef != null) {
            removeFrameListener(activity);
        }
    }

    public void removeFrameListener(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            Window window = activity.getWindow();
            window.removeOnFrameMetricsAvailableListener(this);
        } catch (Throwable t) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), t);
        }
    }

    @Override
    public void onDestroy(@NotNull Activity activity) {
        unregisterActivity(activity);
    }

    @Override
    public void onFrameMetricsAvailable(Window window,
                                        FrameMetrics metrics,
                                        int dropCountSinceLastInvocation) {
        // Drop counts are logged whenever verbose logging is on, even before the started check.
        if (app.logging.Logger2.verboseEnabled && dropCountSinceLastInvocation > 0) {
            String dropCount = ConcatUtil.appendInt(StringDecoder._se_v1("").intern(), dropCountSinceLastInvocation);
            app.logging.Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern(), dropCount);
        }
        // Events arriving after stop are ignored.
        if (!started || metrics == null) {
            return;
        }

        frameStats.update(metrics);
        if (callback != null) {
            callback.onFrameStats(frameStats);
        }
    }

    @Override
public void onStart(@NotNull Activity activity) {
        // Re-attaches an activity that onStop detached when it starts again.
        registerActivity(activity);
    }

    @Override
    public void onStop(@NotNull Activity activity) {
        unregisterActivity(activity);
    }
}
