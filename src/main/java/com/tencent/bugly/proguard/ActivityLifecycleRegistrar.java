/*
 * Hands each destroyed activity to the inherited fixActivityLeaks through a lifecycle listener
 * registered with DataCollector.BackgroundMonitor. isReady gates on the OS version check, isActive
 * registers the listener and reports true, and reset unregisters it.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.bugly.common.utils.AndroidVersion;

/**
 * 通过注册 Activity 的生命周期回调，在 Activity#onDestroy 中处理该 Activity
 * 运行版本：
 * 4.0 及其以上
 */
public class ActivityLifecycleRegistrar extends BaseActivityWatcher {

    public ActivityLifecycleRegistrar(HeapLeakDetector registry) {
        super(registry);
    }

    /**
     * Held in a final field so that reset unregisters the same instance that isActive registered.
     */
    public final DataCollector.AppLifecycleListener lifecycleCallback = new EmptyLifecycleListener() {
        @Override
        public void onDestroy(@NonNull Activity activity) {
            fixActivityLeaks(activity);
        }
    };

    @Override
    public boolean isReady() {
        return AndroidVersion.isOverIceScreamSandwich();
    }

    @Override
    public boolean isActive() {
        DataCollector.BackgroundMonitor.register(lifecycleCallback);
        return true;
    }

    @Override
    public void reset() {
        DataCollector.BackgroundMonitor.unregister(lifecycleCallback);
    }
}
