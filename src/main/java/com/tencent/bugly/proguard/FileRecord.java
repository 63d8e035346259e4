/*
 * Mutable record for one file entry holding its path, a tag, the owning process name, a timestamp
 * and an enabled flag.
 */
package com.tencent.bugly.proguard;

public class FileRecord {

    /**
     * Fields are public, so code can write them directly and bypass the setters, which do no
     * checking anyway.
     */
    public String path;
    public String tag;
    public String processName;

    public long timestamp;
    public boolean enabled;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
