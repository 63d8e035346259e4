/*
 * Runs tasks on one lazily built pool of three scheduled threads. execute and post go through
 * postDelayed with no delay, and postDelayed refuses a null task or a shut-down pool by returning
 * false.
 */
package com.tencent.bugly.proguard;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The monitor's worker pool: its store, upload and start tasks run here, off the caller's thread.
 */
public class TaskExecutor {
    private static volatile TaskExecutor instance;
    private final ScheduledExecutorService executor;

    public TaskExecutor() {
        // The threads are daemons, so pending tasks do not keep the process alive; each takes the
        // class's simple name.
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(3, runnable -> {
            Thread thread = new Thread(runnable, TaskExecutor.class.getSimpleName());
            thread.setDaemon(true);
            return thread;
        });
        // A cancelled delayed task leaves the queue at once instead of waiting out its delay.
        pool.setRemoveOnCancelPolicy(true);
        executor = pool;
    }

    public static TaskExecutor getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public boolean execute(Runnable runnable) {
        return post(runnable);
    }

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0L);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null || executor.isShutdown()) {
            return false;
        }
        // A negative delay is clamped to 0, so the task runs as soon as a thread is free.
        executor.schedule(runnable, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
        return true;
    }

    /** Stops taking tasks (the crash API's close). */
    public void shutdown() {
        executor.shutdown();
    }

    public boolean isRunning() {
        return !executor.isShutdown();
    }
}
