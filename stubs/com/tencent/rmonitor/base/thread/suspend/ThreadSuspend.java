package com.tencent.rmonitor.base.thread.suspend;

/**
 * Stands in for the monitor's native thread-suspension library, which cannot load on the JVM:
 * a thread's stack is read without suspending it.
 */
public class ThreadSuspend {
    private static final ThreadSuspend INSTANCE = new ThreadSuspend();

    public static ThreadSuspend f() {
        return INSTANCE;
    }

    /** Suspends the thread and returns a handle; here nothing is suspended. */
    public long d(Thread thread) {
        return 0L;
    }

    /** Resumes the thread suspended under the handle. */
    public void b(long handle) {
    }
}
