/*
 * Base for leak watchers that clean up an Activity before handing it to the HeapLeakDetector,
 * which the constructor passes to AbstractReportItem.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.rmonitor.memory.leakdetect.ActivityLeakSolution;

public abstract class BaseActivityWatcher extends AbstractReportItem {
    public static final String TAG = "RMonitor_MemoryLeak_BaseActivityWatcher";

    /**
     * Runs the two leak workarounds, then ActivityCleaner, then the detector check. A cleaner
     * exception is caught and logged so the detector check still runs.
     */
    public void fixActivityLeaks(@NonNull Activity activity) {
        ActivityLeakSolution.fixInputMethodManagerLeak(activity);
        ActivityLeakSolution.fixAudioManagerLeak(activity);
        try {
            ActivityCleaner.clean(activity, "");
        } catch (Exception e) {
            app.logging.Logger2.INSTANCE.logThrowable(H7d278fb7._se_v1("").intern(), e);
        }
        detector.check(activity, "");
    }

    public BaseActivityWatcher(HeapLeakDetector detector) {
        super(detector);
    }
}
