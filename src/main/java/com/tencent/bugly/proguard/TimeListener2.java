package com.tencent.bugly.proguard;

public interface TimeListener2 extends Callbacks.Plugin {

    void onStartTime(long time);

    void onEndTime(long time);

    void onElapsed(long duration);
}
