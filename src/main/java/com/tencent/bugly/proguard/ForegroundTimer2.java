/*
 * Keeps a long that follows the app's foreground or background state once it is registered with
 * Monitor.AppStateHolder. The starting value from the constructor lasts until the first state
 * callback.
 */
package com.tencent.bugly.proguard;

// Holds a value that switches between the foreground and background value with the app state.
public class ForegroundTimer2 extends EmptyLifecycleListener {
    /**
     * Not final, so each state change rewrites it; callers read it through getCurrent.
     */
    public long current;
    public final long foregroundValue;
    public final long backgroundValue;

    public ForegroundTimer2(long current, long foregroundValue, long backgroundValue) {
        this.current = current;
        this.foregroundValue = foregroundValue;
        this.backgroundValue = backgroundValue;
    }

    public long getCurrent() {
        return current;
    }

    public void register() {
        Monitor.AppStateHolder.register(this);
    }

    /**
     * After this call, state changes no longer alter current, which keeps its last value.
     */
    public void unregister() {
        Monitor.AppStateHolder.unregister(this);
    }

    @Override
    public void onBackground() {
        current = backgroundValue;
    }

    @Override
    public void onForeground() {
        current = foregroundValue;
    }

}
