package com.tencent.bugly.common.looper;

/** Told when a looper starts and ends dispatching each message. */
public interface ILooperDispatchListener {
    /** Whether the listener wants to be told at all now. */
    boolean isOpen();

    /** A message's dispatch starts, at {@code startTime} (uptime milliseconds). */
    void onDispatchStart(String log, long startTime);

    /** A message's dispatch ends, at {@code endTime} (uptime milliseconds), {@code cost} ms after it started. */
    void onDispatchEnd(String log, long endTime, long cost);
}
