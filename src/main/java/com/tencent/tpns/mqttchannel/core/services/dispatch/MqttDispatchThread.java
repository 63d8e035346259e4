/*
 * Runs connect and disconnect requests one at a time on its own worker thread, using a single
 * pending-task slot rather than a queue. Callers build a task with a monotonic timestamp, place it
 * in the slot through the synchronized offerTask, and then wake the worker through taskLock. The
 * worker passes each task to the service. After a handled task, it blocks on sleepLock for up to
 * 20 seconds, or until wakeWaiter is called. A task leaves the slot only if its timestamp still
 * matches, so a request that arrives mid-processing runs next.
 */
package com.tencent.tpns.mqttchannel.core.services.dispatch;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.mqttchannel.api.MqttConnectState;
import com.tencent.tpns.mqttchannel.core.common.inf.IMqttCallback;
import com.tencent.tpns.mqttchannel.core.services.IMqttServiceImpl;

/**
 * 单线程串行处理连接与断开请求
 */

public class MqttDispatchThread extends Thread {
    private Object taskLock = new Object();
    private Object sleepLock = new Object();
    private Object eventLock = new Object();
    private IMqttServiceImpl service;
    /**
     * This is the one pending slot shared by callers and the worker; it is volatile so the
     * worker's unsynchronized reads in getCurrentTask see the latest write from offerTask.
     */
    private volatile MqttTask currentTask;

    public MqttDispatchThread(IMqttServiceImpl mqttService) {
        setName(StringDecoder._se_v1("").intern());
        service = mqttService;
    }

    /**
     * A non-positive timeout becomes 20 seconds; a throwable from the wait is logged and the
     * method returns early.
     */
    private void waitForSignalFallback(long timeout) {
        if (timeout <= 0) {
            timeout = 20 * 1000;
        }
        try {
            synchronized (sleepLock) {
                // 最多等待 timeout 毫秒，可由 wakeWaiter 提前唤醒
                sleepLock.wait(timeout);
            }
        } catch (Throwable e) {
            Logger.e("", StringDecoder._se_v1("").intern() + e);
        }
    }

    private synchronized void clearCurrentTask(MqttTask task) {
        if (task == null) {
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        // Compares timestamps rather than references: if a newer task replaced the slot while this
        // one ran, the stamps differ and the newer task is kept, while a null task leaves the slot
        // untouched.
        if (currentTask != null && task != null) {
            if (currentTask.timestamp == task.timestamp) {
                currentTask = null;
            }
        }
    }

    public void wakeWaiter() {
        try {
            synchronized (sleepLock) {
                sleepLock.notifyAll();
            }
        } catch (Throwable e) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    /**
     * This is the same wait as waitForSignalFallback, except a non-positive timeout becomes 10
     * seconds instead of 20.
     */
    public void waitForSignal(long timeout) {
        if (timeout <= 0) {
            timeout = 10 * 1000;
        }
        try {
            synchronized (sleepLock) {
                sleepLock.wait(timeout);
            }
        } catch (Throwable e) {
            Logger.e("", StringDecoder._se_v1("").intern() + e);
        }
    }

    public void enqueueConnect(IMqttCallback callback) {
        try {
            MqttTask task = new MqttTask();
            task.callback = callback;
            // 1: 连接, 2: 断开
            task.type = 1;
            // elapsedRealtimeNanos is monotonic, so a later request gets a larger stamp for
            // offerTask to compare.
            task.timestamp = SystemClock.elapsedRealtimeNanos();
            offerTask(task);
            notifyTaskAvailable();
        } catch (Throwable e) {
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    private void notifyTaskAvailable() {
        try {
            synchronized (taskLock) {
                taskLock.notifyAll();
            }
        } catch (Throwable e) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    private MqttTask getCurrentTask() {
        if (currentTask == null) {
            return null;
        }
        return currentTask;
    }

    public synchronized void offerTask(MqttTask task) {
        String tag = StringDecoder._se_v1("").intern();
        if (task == null) {
            Logger.d(tag, StringDecoder._se_v1("").intern());
        }
        if (currentTask == null) {
            Logger.d(tag, StringDecoder._se_v1("").intern());
            currentTask = task;
            return;
        }
        // 只保留最新的任务
        if (currentTask.timestamp < task.timestamp) {
            currentTask = task;
        }
    }

    public void notifyEvent() {
        try {
            synchronized (eventLock) {
                eventLock.notifyAll();
            }
        } catch (Throwable e) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    public void enqueueDisconnect(IMqttCallback callback) {
        try {
            MqttTask task = new MqttTask();
            task.callback = callback;
            task.type = 2;
            task.timestamp = SystemClock.elapsedRealtimeNanos();
            offerTask(task);
            notifyTaskAvailable();
        } catch (Throwable e) {
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    @Override
    public void run() {
        super.run();
        while (true) {
            boolean handled = false;
            String tag = StringDecoder._se_v1("").intern();
            try {
                MqttTask task = getCurrentTask();
                while (task != null) {
                    Logger.d(tag, StringDecoder._se_v1("").intern());
                    if (task.type == 1) {
                        handled = service.doConnect(task);
                    } else {
                        handled = service.doDisconnect(task);
                    }
                    if (handled) {
                        if (task.type == 1) {
                            Logger.d(tag, StringDecoder._se_v1("").intern());
                        } else {
                            Logger.d(tag, StringDecoder._se_v1("").intern());
                        }
                        // Blocks up to 20 seconds, ending early when wakeWaiter is called, before
                        // the connecting-state check and the next task.
                        waitForSignalFallback(-1);
                        // 连接任务处理后若仍处于连接中，重置连接状态
                        if (task.type == 1 && service.isConnecting()) {
                            Logger.d(tag, "");
                            service.setConnecting(false);
                            service.setConnectState(MqttConnectState.UNKOWN);
                        }
                    } else {
                        Logger.d(tag, StringDecoder._se_v1("").intern());
                    }
                    // Runs whether or not the task was handled, so an unhandled task is dropped
                    // rather than retried.
                    clearCurrentTask(task);

                    Logger.d(tag, StringDecoder._se_v1("").intern());
                    try {
                        // A short pause between tasks; an interrupt just ends the pause.
                        Thread.sleep(200);
                    } catch (Throwable e) {
                    }
                    task = getCurrentTask();
                }
            } catch (Throwable e) {
                Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
            }
            try {
                Logger.d(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                // The emptiness check sits inside taskLock, and the enqueue methods notify under
                // that same lock after filling the slot, so a task offered just before the wait is
                // either seen by the check or wakes the wait.
                synchronized (taskLock) {
                    if (getCurrentTask() == null) {
                        // An untimed wait; when it returns for any reason, the outer loop re-reads
                        // the slot.
                        taskLock.wait();
                    }
                }
            } catch (Throwable e) {
                Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
            }
        }
    }
}
