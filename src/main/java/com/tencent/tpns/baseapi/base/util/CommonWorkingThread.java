/*
 * Lazily starts a single background HandlerThread and queues TTask jobs on its looper, so tasks
 * run one at a time in posting order, or by due time when delayed.
 */
package com.tencent.tpns.baseapi.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/** The push client's one worker thread: tasks now, after a delay, or taken back. */
public class CommonWorkingThread {
    private static volatile CommonWorkingThread instance;
    private final Handler handler;

    private CommonWorkingThread() {
        HandlerThread thread = new HandlerThread("CommonWorkingThread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static CommonWorkingThread getInstance() {
        // Double-checked locking on a volatile field, so only one worker thread is ever started.
        if (instance == null) {
            synchronized (CommonWorkingThread.class) {
                if (instance == null) {
                    instance = new CommonWorkingThread();
                }
            }
        }
        return instance;
    }

    public boolean execute(TTask task) {
        // Returns false for a null task or when the handler refuses the post.
        return task != null && handler.post(task);
    }

    public boolean execute(TTask task, long delayMillis) {
        return task != null && handler.postDelayed(task, delayMillis);
    }

    public void remove(TTask task) {
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    public Handler getHandler() {
        return handler;
    }
}
