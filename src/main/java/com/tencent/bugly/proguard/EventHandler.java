/*
 * Adds event handling and a reset hook to ResultListener.
 */
package com.tencent.bugly.proguard;

public interface EventHandler extends ResultListener {
    void handleEvent(EventPayload event);

    void reset();
}
