/*
 * Implements the activity listener by showing a toast before every operation and forwarding to an
 * RMonitorConfigBridge delegate only when that toast attempt succeeds. reset, setConfig and
 * removeConfig also require the static enabled flag. setEnabled writes that flag, the delegate and
 * ProcessConfig.INSTANCE together, so it is the call that can turn the others on.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;

public class ActivityMonitor implements ActivityListener {

    public static final String EMPTY_TEXT = "";
    /**
     * Static, so every instance shares it; FdLeakConfig reads it through getEnabled to force its
     * checks on.
     */
    public static boolean enabled = false;

    public final ActivityDelegate delegate = new RMonitorConfigBridge();

    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * Returns false for a null activity or when showToast throws, after logging the error. Off the
     * main thread, success means the toast was posted, not that it was shown.
     */
    public static boolean tryShowToast(final Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            showToast(activity);
            return true;
        } catch (Throwable e) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }

    @SuppressLint("NewApi")
    public static void showToast(final Activity activity) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, StringDecoder._se_v1("").intern(), Toast.LENGTH_LONG).show();
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            ThreadManager.runInMainThread(runnable, 0L);
        }
    }

    @Override
    public void reset(Activity activity) {
        // The toast is attempted first, so it appears even when enabled is false and the delegate
        // is skipped.
        if (tryShowToast(activity) && enabled) {
            delegate.reset();
        }
    }

    @Override
    public void setConfig(Activity activity, ReportCallback callback) {
        if (tryShowToast(activity) && enabled) {
            delegate.setConfig(callback);
        }
    }

    @Override
    public void setEnabled(Activity activity, boolean isEnabled) {
        if (tryShowToast(activity)) {
            enabled = isEnabled;
            delegate.setEnabled(isEnabled);

            ProcessConfig.INSTANCE.enabled = isEnabled;
        }
    }

    @Override
    public void removeConfig(Activity activity, ReportCallback callback) {
        if (tryShowToast(activity) && enabled) {
            delegate.removeConfig(callback);
        }
    }
}
