/*
 * Tracks which activity is currently visible and forwards lifecycle events to an AppStateListener.
 * register() and unregister() add and remove this watcher on Monitor.AppStateHolder. Resuming an
 * activity stores its simple class name and reports it through recordScene. Destroying an activity
 * clears that name only if it matches, then reports whatever name remains. Foreground and
 * background changes pass straight to the listener.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 * Activity 生命周期追踪器，跟踪当前可见 Activity。
 * <p>
 * 在 Resume/Destroy 时更新当前可见 Activity 名称并通知监听者。
 */
public class ActivityLifecycleWatcher implements Monitor.AppLifecycleListener {

    public final AppStateListener listener;

    @Override
    public void onPostCreate(@NonNull Activity activity) {

    }

    /**
     * Simple class name of the last resumed activity, or null once that activity is destroyed;
     * only one name is kept at a time.
     */
    public String currentActivityName = null;

    public ActivityLifecycleWatcher(@NotNull AppStateListener listener) {
        this.listener = listener;
    }

    public final String getActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    public void register() {
        Monitor.AppStateHolder.registerListener(this);
    }

    public void unregister() {
        Monitor.AppStateHolder.unregisterListener(this);
    }

    @Override
    public void onBackground() {
        listener.onBackground();
    }

    @Override
    public void onStop(@NotNull Activity activity) {
    }

    @Override
    public void onCreate(@NotNull Activity activity) {
    }

    @Override
    public void onDestroy(@NotNull Activity activity) {
        //当前仅支持记录一个activity名，该名字为页进入前台是记录，直到进入下一个ACV后被更新
        String finishedActivityName = getActivityName(activity);
        // If a newer activity has already resumed, the names differ and the newer name is kept.
        // For example, resuming B and then destroying A leaves "B".
        if (TextUtils.equals(finishedActivityName, currentActivityName)) {
            currentActivityName = null;
        }
        // Reports the remaining name, which is null when the destroyed activity was the current
        // one.
        listener.recordScene(currentActivityName);
    }

    @Override
    public void onPause(@NotNull Activity activity) {

    }

    @Override
    public void onResume(@NotNull Activity activity) {
        String currentActivityName1 = getActivityName(activity);
        this.currentActivityName = currentActivityName1;
        listener.recordScene(currentActivityName1);
    }

    @Override
    public void onStart(@NotNull Activity activity) {

    }

    @Override
    public void onForeground() {
        listener.onForeground();
    }
}
