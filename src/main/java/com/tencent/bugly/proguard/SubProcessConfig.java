/*
 * Holds a process-wide flag for sub-process support and notifies listeners each time it is set. It
 * also passes load-bias support through to the native crash handler. The single instance is
 * created lazily with double-checked locking on lock.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import java.util.ArrayList;
import java.util.List;

public class SubProcessConfig {
    public boolean subProcessEnabled = false;
    public static Object lock = new Object();
    public static SubProcessConfig instance = null;

    public List<SubProcessConfigListener> listeners = new ArrayList<>();

    public static SubProcessConfig getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SubProcessConfig();
                }
            }
        }
        return instance;
    }

    public void addListener(SubProcessConfigListener listener) {
        // Null listeners are dropped, but duplicates are not checked, so a listener added twice is
        // notified twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setSubProcessEnabled(boolean isSupport) {
        // Listeners are notified on every call, even when the value is unchanged.
        subProcessEnabled = isSupport;
        for (SubProcessConfigListener listener : listeners) {
            listener.onSubProcessConfigChanged(subProcessEnabled);
        }
    }

    public boolean isSubProcessEnabled() {
        return subProcessEnabled;
    }

    public void setSupportLoadBias2(boolean isSupportLoadBias) {
        // Does nothing while the native handler instance is null.
        if (NativeCrashHandler.getInstance() != null) {
            NativeCrashHandler.getInstance().setSupportLoadBias(isSupportLoadBias);
        }
    }

    public interface SubProcessConfigListener {
        void onSubProcessConfigChanged(boolean isSupport);
    }
}
