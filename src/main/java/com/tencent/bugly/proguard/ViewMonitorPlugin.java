/*
 * Monitors activity view trees from one shared plugin instance. start() returns early below Jelly
 * Bean. Otherwise it creates the data directory, registers three drawable converters on the shared
 * ViewCollector the first time only, removes any earlier registration through stop() and then
 * registers the lifecycle listener and a crash-task listener. On each activity's post-create,
 * ActivityLayoutListener attaches a BigBitmapRootViewDetector as a global layout listener on the
 * decor view, unless the activity's simple name is in allowedNames. The detector is removed again
 * in onDestroy. All detectors share the one ViewCollector and ReportBatchBuilder.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.util.ClassUtil;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.common.util.FileUtil;

import app.logging.Logger2;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ViewMonitorPlugin extends MonitorPlugin {

    public static final String EMPTY_STRING = "";

    public final ActivityLayoutListener lifecycleListener = new ActivityLayoutListener();
    public final ViewCollector executor = new ViewCollector(new ScreenExceedChecker());
    /**
     * Shared by every detector the listener creates.
     */
    public final ReportBatchBuilder dataCache = new ReportBatchBuilder();
    /**
     * The set only grows; an activity whose simple name is in it is logged and never gets a
     * detector.
     */
    public final Set<String> allowedNames = new HashSet<>();
    /**
     * Flips to true on the first initDirsAndTasks call, so the converters are registered with the
     * executor only once.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public static volatile ViewMonitorPlugin instance;

    /**
     * The field is volatile, so a thread that sees a non-null instance outside the lock also sees
     * it fully constructed.
     */
    public static ViewMonitorPlugin getInstance() {
        if (instance == null) {
            synchronized (ViewMonitorPlugin.class) {
                if (instance == null) {
                    instance = new ViewMonitorPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicate names collapse in the set, and a null list makes addAll throw; the method returns
     * this so calls can be chained.
     */
    public ViewMonitorPlugin addNames(List<String> list) {
        this.allowedNames.addAll(list);
        return this;
    }

    /**
     * The directory check runs on every call, but the compareAndSet below limits converter
     * registration to the first call.
     */
    public final void initDirsAndTasks() {
        String separator = File.separator;
        File dir = new File(FileUtil.getDataDirPath() + separator + StringDecoder._se_v1(
                EMPTY_STRING).intern() + separator + StringDecoder._se_v1(EMPTY_STRING).intern() + separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (initialized.compareAndSet(false, true)) {
            executor.register(new BitmapDrawableConverter());
            executor.register(new StateListDrawableConverter());
            executor.register(new DrawableStateReader());
        }
    }

    public final boolean isAllowed(String name) {
        return allowedNames.contains(name);
    }

    @Override
    public void start() {
        if (!AndroidVersion.isOverJellyBean()) {
            Logger2.INSTANCE.warn(StringDecoder._se_v1(EMPTY_STRING).intern(),
                    StringDecoder._se_v1(EMPTY_STRING).intern());
            return;
        }
        initDirsAndTasks();
        // Calling stop() before registering means a second start() first removes what the previous
        // one added.
        stop();
        DataCollector.BackgroundMonitor.register(lifecycleListener);
        CrashTaskScheduler.getInstance().addListener(EventCodeTable.lookup(StringDecoder._se_v1(EMPTY_STRING).intern()));
    }

    @Override
    public void stop() {
        DataCollector.BackgroundMonitor.unregister(lifecycleListener);
        CrashTaskScheduler.getInstance().removeListener(EventCodeTable.lookup(StringDecoder._se_v1(EMPTY_STRING).intern()));
    }

    public class ActivityLayoutListener extends EmptyLifecycleListener {

        public static final int MSG_ADD_LISTENER = 1;

        /**
         * Keyed by the decor view's hash code, so onDestroy can look up the detector attached to
         * the same window.
         */
        public final SparseArray<BigBitmapRootViewDetector> listeners = new SparseArray<>();
        public final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MSG_ADD_LISTENER) {
                    Activity activity = (Activity) msg.obj;
                    // The activity may have started finishing between posting the message and
                    // handling it, so no detector is attached then.
                    if (activity != null && !activity.isFinishing()) {
                        addLayoutListener(activity);
                    }
                }
            }
        };

        public final void addLayoutListener(@NonNull Activity activity) {
            View decorView = activity.getWindow().getDecorView();
            ViewTreeObserver observer = decorView.getViewTreeObserver();
            BigBitmapRootViewDetector child = new BigBitmapRootViewDetector(ClassUtil.getClassName(activity, null), decorView,
                    executor, dataCache);
            observer.addOnGlobalLayoutListener(child);
            listeners.put(decorView.hashCode(), child);
        }

        @Override
        public void onDestroy(@NonNull Activity activity) {
            // Cancels a pending add for this activity, so no detector is attached after it is
            // destroyed.
            handler.removeMessages(MSG_ADD_LISTENER, activity);
            View decorView = activity.getWindow().getDecorView();
            ViewTreeObserver observer = decorView.getViewTreeObserver();
            BigBitmapRootViewDetector child = listeners.get(decorView.hashCode());
            listeners.remove(decorView.hashCode());
            // removeOnGlobalLayoutListener exists only from Jelly Bean on, so the platform check
            // guards the call; the map entry is removed either way.
            if (child != null && AndroidVersion.isOverJellyBean()) {
                observer.removeOnGlobalLayoutListener(child);
            }
        }

        @Override
        public void onPostCreate(@NonNull Activity activity) {
            // Matching uses the simple class name, so activities with the same simple name in
            // different packages are treated alike.
            String simpleName = activity.getClass().getSimpleName();
            if (isAllowed(simpleName)) {
                Logger2.INSTANCE.info(StringDecoder._se_v1(EMPTY_STRING).intern(), simpleName,
                        StringDecoder._se_v1(EMPTY_STRING).intern());
            } else if (AndroidVersion.isOverN()) {
                addLayoutListener(activity);
            } else {
                // Below Android N the listener is attached through the main-thread handler.
                handler.sendMessage(Message.obtain(handler, MSG_ADD_LISTENER, activity));
            }
        }
    }
}
