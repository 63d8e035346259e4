package com.tencent.bugly.proguard;

import org.json.JSONObject;

/** One network-quality record: who and where it was made, and the request's values. */
public class MetricRecord {
    public String uin;
    public String processName;
    public String id;
    public String sessionId;
    public String appVersion;
    public String appVersionMode;
    public String buildNumber;
    public String sdkVersion;
    public String sceneName;
    public String processInfo;
    public long timestamp;
    public boolean hasError;
    public boolean isEvent;
    public String reportType;
    public JSONObject content;
}
