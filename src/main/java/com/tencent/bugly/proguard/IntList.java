/*
 * Growable array of primitive ints whose logical size is tracked separately from the capacity of
 * the backing array. Appends and inserts grow the array through ensureCapacity and shift the tail
 * with System.arraycopy. clone and toArray return copies sized from the current contents.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Arrays;

public class IntList implements Cloneable {
    public static final int INITIAL_CAPACITY = 12;
    public int[] data;
    public int size;

    public IntList() {
        this(0);
    }

    public IntList(int capacity) {
        if (capacity == 0) {
            this.data = new int[0];
        } else {
            this.data = newArray(capacity);
        }
        this.size = 0;
    }

    /**
     * Adopts the given array as the backing store without copying it; size must lie in [0,
     * data.length].
     */
    public IntList(int[] data, int size) {
        this.data = data;
        this.size = checkInRange(size, 0, data.length, StringDecoder._se_v1("").intern());
    }

    /**
     * Both bounds are inclusive: a value equal to min or to max is returned.
     */
    public static int checkInRange(int value, int min, int max, String name) {
        if (value < min) {
            throw new IllegalArgumentException(String.format(StringDecoder._se_v1("").intern(), name, Integer.valueOf(min), Integer.valueOf(max)));
        }
        if (value <= max) {
            return value;
        }
        throw new IllegalArgumentException(String.format(StringDecoder._se_v1("").intern(), name, Integer.valueOf(min), Integer.valueOf(max)));
    }

    /**
     * Accepts only indexes from 0 up to length - 1.
     */
    public static void checkIndex(int length, int index) {
        if (index < 0 || length <= index) {
            throw new ArrayIndexOutOfBoundsException(new StringBuilder(StringDecoder._se_v1("").intern()).append(length).append(StringDecoder._se_v1("").intern()).append(index).toString());
        }
    }

    public static int[] newArray(int length) {
        return new int[length];
    }

    @Override
    public IntList clone() {
        return new IntList((int[]) this.data.clone(), this.size);
    }

    public void add(int value) {
        insert(this.size, value);
    }

    /**
     * The index may be anywhere from 0 to size, where size means append. Example: with size 3,
     * insert(1, v) moves the 2 elements at 1..2 up to 2..3 and writes v at 1.
     */
    public void insert(int index, int value) {
        ensureCapacity(1);
        int moved = this.size - index;
        int newSize = this.size + 1;
        this.size = newSize;
        // Checked against the size after growth, which is what allows index to equal the old size.
        checkIndex(newSize, index);
        if (moved != 0) {
            System.arraycopy(this.data, index, this.data, index + 1, moved);
        }
        this.data[index] = value;
    }

    public void addAll(int[] values) {
        int length = values.length;
        ensureCapacity(length);
        System.arraycopy(values, 0, this.data, this.size, length);
        this.size += length;
    }

    // Grows by 12 slots while small, otherwise by half the current size, and at least to the required size.
    public final void ensureCapacity(int count) {
        int size = this.size;
        int required = size + count;
        int[] oldData = this.data;
        if (required >= oldData.length) {
            // Examples: empty array, count 1 gives 12 slots; size 10 in a full array of 10, count
            // 1 gives 15; size 4, count 20 gives 16, raised to the required 24.
            int newLength = size + (size < 6 ? 12 : size >> 1);
            if (newLength <= required) {
                newLength = required;
            }
            int[] newData = new int[newLength];
            System.arraycopy(oldData, 0, newData, 0, size);
            this.data = newData;
        }
    }

    public int[] toArray() {
        return Arrays.copyOf(this.data, this.size);
    }
}
