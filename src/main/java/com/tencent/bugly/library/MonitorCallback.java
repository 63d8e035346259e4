package com.tencent.bugly.library;

/** The app's callback for a monitor's live values: each new value under its name. */
public interface MonitorCallback {
    void onEvent(String name, Float value);
}
