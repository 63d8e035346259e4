package com.tencent.bugly.proguard;

/**
 * Plain result record of type, code, level, timestamp and message. The shorter constructors chain
 * down to the full one, filling a timestamp of 0 and an empty message. The STATUS constants are
 * defined here but no member of the class reads them.
 */
public class TaskResult {
    public static final int STATUS_NONE = -1;
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_ACTIVE = 1;

    public int type;
    public int code;
    public int level;
    public long timestamp;
    public String message;

    public TaskResult(int type, int code, int level) {
        this(type, code, level, 0);
    }

    public TaskResult(int type, int code, int level, long timestamp) {
        this(type, code, level, timestamp, "");
    }

    public TaskResult(int type, int code, int level, long timestamp, String message) {
        this.type = type;
        this.code = code;
        this.level = level;
        this.timestamp = timestamp;
        this.message = message;
    }
}
