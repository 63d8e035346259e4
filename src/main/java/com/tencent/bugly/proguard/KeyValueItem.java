package com.tencent.bugly.proguard;

/** One key and its value, as a collector read them (a thread and its stack, a name and its count). */
public class KeyValueItem {
    private final Object key;
    private final Object value;

    public KeyValueItem(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "\n" + value;
    }
}
