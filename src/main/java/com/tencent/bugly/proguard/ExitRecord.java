package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

/**
 * One exit of an earlier process of the app, as the system recorded it (API 30+): the process,
 * when and why it ended, its copied trace, and the values the process kept for its session.
 */
public class ExitRecord {
    public int id;
    public String name;
    public long timestamp;
    public int reason;
    public String description;
    public String traceFile;
    public String summary;
    public int status;
    public String primaryValue;
    public Map<String, String> extras = new HashMap<>();
}
