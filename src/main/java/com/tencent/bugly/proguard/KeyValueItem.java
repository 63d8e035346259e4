package com.tencent.bugly.proguard;

/** One key and its value, as a collector read them. */
public class KeyValueItem {
    private final String key;
    private final String value;

    public KeyValueItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
