package com.tencent.bugly.proguard;

public interface EventHandler extends ResultListener {
    void handleEvent(Event event);

    void reset();
}
