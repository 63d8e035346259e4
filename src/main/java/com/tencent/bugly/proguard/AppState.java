package com.tencent.bugly.proguard;

/** Where the app stood when a launch was measured: not yet known, foreground, background, or timed out. */
public enum AppState {
    NONE,
    FOREGROUND,
    BACKGROUND,
    TIMEOUT
}
