/*
 * Holds one timestamped record with file and key-value fields. Sorting orders records by timestamp
 * alone, oldest first, and ignores every other field.
 */
package com.tencent.bugly.proguard;

import java.io.Serializable;

/**
 * A data holder ordered by its timestamp.
 */
public class TimedRecord implements Comparable<TimedRecord>, Serializable {

    public int type;
    public long timestamp;
    public long lastModified;
    public String path;
    public long size;
    public String key;
    public String value;

    @Override
    public int compareTo(TimedRecord another) {
        return Long.compare(this.timestamp, another.timestamp);
    }
}
