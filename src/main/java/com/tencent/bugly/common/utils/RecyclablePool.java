package com.tencent.bugly.common.utils;

import java.util.ArrayDeque;

/** A bounded pool of reusable objects of one class: obtain one, recycle it when done. */
public class RecyclablePool {

    /** An object the pool can hand out again once it is reset. */
    public abstract static class Recyclable {
        public abstract void reset();
    }

    private final Class<? extends Recyclable> clz;
    private final int capacity;
    private final ArrayDeque<Recyclable> free = new ArrayDeque<>();

    public RecyclablePool(Class<? extends Recyclable> clz, int capacity) {
        this.clz = clz;
        this.capacity = capacity;
    }

    /** A free object of the pool's class, or a new one; null when the class is another or cannot be made. */
    public synchronized Recyclable obtain(Class<? extends Recyclable> type) {
        if (type != clz) {
            return null;
        }
        Recyclable item = free.poll();
        if (item != null) {
            return item;
        }
        try {
            return clz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public synchronized void recycle(Recyclable item) {
        if (item == null || item.getClass() != clz) {
            return;
        }
        item.reset();
        if (free.size() < capacity) {
            free.push(item);
        }
    }
}
