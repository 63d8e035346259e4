/*
 * Plain holder for the start settings that Bugly.init reads; only appId and appKey are fixed at
 * construction, and init returns false when appId is null or empty.
 */
package com.tencent.bugly.library;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitor's start settings, as app.crashreport.BuglyReporter fills them.
 */
public class BuglyBuilder {
    public final String appId;
    public final String appKey;
    public String serverHostType;
    public String appVersion;
    public String buildNumber;
    public String appVersionType;
    public String appChannel;
    public boolean debugMode;
    public String deviceModel;
    public String uniqueId;
    public boolean enableAllThreadStackCrash;
    public boolean enableAllThreadStackAnr;
    public boolean enableCrashProtect;
    /**
     * Names are appended in call order, duplicates included, and init passes the whole list to the
     * plugin manager.
     */
    public final List<String> monitors = new ArrayList<>();

    public BuglyBuilder(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setServerHostType(String type) {
        this.serverHostType = type;
    }

    public void addMonitor(String name) {
        monitors.add(name);
    }
}
