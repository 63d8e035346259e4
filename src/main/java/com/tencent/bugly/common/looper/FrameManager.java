package com.tencent.bugly.common.looper;

import android.os.Looper;
import android.view.Choreographer;

import com.tencent.bugly.common.thread.ThreadManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each frame of the main thread's Choreographer to the registered frame listeners; it asks
 * for the next frame as long as one listener is registered.
 */
public class FrameManager implements Choreographer.FrameCallback {
    public static final Companion Companion = new Companion();

    private static final FrameManager INSTANCE = new FrameManager();

    private final CopyOnWriteArrayList<IFrame> frames = new CopyOnWriteArrayList<>();

    public static final class Companion {
        public void register(IFrame frame) {
            if (frame != null && INSTANCE.frames.addIfAbsent(frame)) {
                INSTANCE.postOnMain();
            }
        }

        public void unRegister(IFrame frame) {
            if (frame != null) {
                INSTANCE.frames.remove(frame);
            }
        }
    }

    private void postOnMain() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            postFrame();
        } else {
            ThreadManager.runInMainThread(this::postFrame, 0);
        }
    }

    /** Asks for the next frame (once: a request still pending is replaced). */
    private void postFrame() {
        if (!frames.isEmpty()) {
            Choreographer choreographer = Choreographer.getInstance();
            choreographer.removeFrameCallback(this);
            choreographer.postFrameCallback(this);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        for (IFrame frame : frames) {
            if (frame.isOpen()) {
                frame.doFrame(frameTimeNanos);
            }
        }
        postFrame();
    }
}
