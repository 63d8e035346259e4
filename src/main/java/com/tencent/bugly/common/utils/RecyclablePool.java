package com.tencent.bugly.common.utils;

import java.util.ArrayDeque;

/**
 * A pool of reusable objects of one class: {@link #obtain} hands out a pooled one (or a new one
 * made through its no-argument constructor), {@link #recycle} resets it and keeps it, up to the
 * capacity.
 */
public class RecyclablePool {
    private final Class<? extends Recyclable> clz;
    private final int capacity;
    private final ArrayDeque<Recyclable> pool = new ArrayDeque<>();

    public RecyclablePool(Class<? extends Recyclable> clz, int capacity) {
        this.clz = clz;
        this.capacity = capacity;
    }

    public Recyclable obtain(Class<? extends Recyclable> type) {
        synchronized (pool) {
            Recyclable item = pool.poll();
            if (item != null) {
                return item;
            }
        }
        try {
            return (type != null ? type : clz).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public void recycle(Recyclable item) {
        if (item == null) {
            return;
        }
        item.reset();
        synchronized (pool) {
            if (pool.size() < capacity && !pool.contains(item)) {
                pool.push(item);
            }
        }
    }

    /** An object that can be reset to its fresh state and used again. */
    public abstract static class Recyclable {
        public abstract void reset();
    }
}
