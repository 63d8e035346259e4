package com.tencent.bugly.proguard;

/** Told when the current scene (or top activity) changes. */
public interface RecordListener {
    void onSceneChanged(String scene);
}
