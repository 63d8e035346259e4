package com.tencent.bugly.proguard;

import org.json.JSONArray;

/** What the battery monitor has gathered this session: who it is for, its samples and their averages. */
public class BatteryStatData {
    public String appVersion;
    public String sessionId;
    public String deviceId;
    public String processName;
    public int sampleIntervalMinutes;
    public int sampleCount;
    public int threadCount;
    public int versionCode;
    public final JSONArray samples = new JSONArray();
    public long totalDuration;
    public long foregroundDuration;
    public float averageCurrent;
    public float averageLevel;
}
