package com.tencent.bugly.common.looper;

/** Told of each frame while it is open. */
public interface IFrame {
    /** A frame began at {@code frameTimeNanos} (the Choreographer's frame time). */
    void doFrame(long frameTimeNanos);

    boolean isOpen();
}
