package com.tencent.bugly.proguard;

public class TimedEntry implements Comparable<TimedEntry> {

    public long offset = -1L;
    public long timestamp = -1L;
    public String filePath = null;
    public boolean uploaded = false;
    public boolean deleted = false;
    public int retryCount = 0;

    // Orders entries by timestamp; a null entry sorts before any entry.
    @Override
    public int compareTo(TimedEntry other) {
        if (other == null) {
            return 1;
        }
        long diff = this.timestamp - other.timestamp;
        return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
    }
}
