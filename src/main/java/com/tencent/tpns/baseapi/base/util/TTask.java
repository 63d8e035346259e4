package com.tencent.tpns.baseapi.base.util;

import com.tencent.tpns.baseapi.base.logger.TBaseLogger;

/** A job for {@link CommonWorkingThread}: {@link #TRun()} runs on the worker, its faults logged. */
public abstract class TTask implements Runnable {
    private final String name;

    public TTask() {
        this("TTask");
    }

    public TTask(String name) {
        this.name = name;
    }

    public abstract void TRun();

    @Override
    public void run() {
        try {
            TRun();
        } catch (Throwable t) {
            TBaseLogger.e(name, "task failed", t);
        }
    }
}
