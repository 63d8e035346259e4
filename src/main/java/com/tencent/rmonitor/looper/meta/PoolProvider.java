/*
 * Hands out one of two RecyclablePool instances that share the same element class and capacity.
 * One pool serves calls made on the main thread, or on the thread of the looper LooperManager
 * returns for the main thread. The other pool serves every other thread. Each pool is built on its
 * first request and then reused.
 */
package com.tencent.rmonitor.looper.meta;

import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.bugly.common.utils.RecyclablePool;
import com.tencent.bugly.proguard.LooperManager;

@Keep
class PoolProvider {
    private final Class<? extends RecyclablePool.Recyclable> clz;
    private final int capacity;

    public PoolProvider(Class<? extends RecyclablePool.Recyclable> clz, int capacity) {
        this.clz = clz;
        this.capacity = capacity;
    }

    private volatile RecyclablePool mainThreadPool = null;

    private RecyclablePool getMainThreadPool() {
        if (mainThreadPool == null) {
            mainThreadPool = new RecyclablePool(clz, capacity);
        }

        return mainThreadPool;
    }

    private volatile RecyclablePool otherThreadPool = null;

    private RecyclablePool getOtherThreadPool() {
        if (otherThreadPool == null) {
            otherThreadPool = new RecyclablePool(clz, capacity);
        }

        return otherThreadPool;
    }

    /**
     * True when the caller is the main thread itself, or is the thread behind the looper
     * LooperManager gives for the main thread.
     */
    private boolean isMonitoredThreadMainThread() {
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();

        return (currentThread == mainThread ? true : LooperManager.getLooper(mainThread).getThread() == currentThread);
    }

    @NonNull
    public RecyclablePool getPool() {
        if (isMonitoredThreadMainThread()) {
            return getMainThreadPool();
        } else {
            return getOtherThreadPool();
        }
    }
}
