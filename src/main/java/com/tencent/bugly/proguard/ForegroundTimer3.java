/*
 * Holds a value that switches between a foreground setting and a background setting as app-state
 * callbacks arrive. Callbacks arrive only after register has added the object to the app state
 * holder.
 */
package com.tencent.bugly.proguard;

public class ForegroundTimer3 extends EmptyLifecycleListener {
    public long currentTime;
    public final long foregroundValue;
    public final long backgroundValue;

    public ForegroundTimer3(long currentTime, long foregroundValue, long backgroundValue) {
        // Until the first callback, the constructor's value is returned. For example, (0, 1000,
        // 5000) gives 0 at first and 5000 after onBackground.
        this.currentTime = currentTime;
        this.foregroundValue = foregroundValue;
        this.backgroundValue = backgroundValue;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public void register() {
        Monitor.AppStateHolder.registerListener(this);
    }

    public void unregister() {
        Monitor.AppStateHolder.unregisterListener(this);
    }

    @Override
    public void onBackground() {
        this.currentTime = this.backgroundValue;
    }

    @Override
    public void onForeground() {
        this.currentTime = this.foregroundValue;
    }
}
