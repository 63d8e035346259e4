package com.tencent.rmonitor.looper;

import com.tencent.bugly.proguard.ReportSettings;

import org.json.JSONObject;

/**
 * One watched message of a looper: whose thread, when its stacks were first asked for, how long
 * it ran, the stacks taken (as JSON) and what taking them cost.
 */
public class MonitorInfo {
    /** Stacks longer than this (JSON characters) go to the report as a file. */
    public static final int MAX_INLINE_STACK_LENGTH = 32 * 1024;

    private String threadName = "";
    private long threadId = 0;
    private ReportSettings lagParam = new ReportSettings();
    private String scene = "";
    private boolean appInForeground = false;
    private long lastStackRequestTime = 0;
    private long duration = 0;
    private boolean detectedLongLag = false;
    private JSONObject fullStack = null;
    private int collectStackMsgCount = 0;
    private long collectStackMsgCostInUs = 0;
    private long collectStackMsgDelayInMs = 0;
    private boolean quickTraceFlag = false;

    public MonitorInfo() {
    }

    public MonitorInfo(String threadName, long threadId, ReportSettings lagParam) {
        this.threadName = threadName;
        this.threadId = threadId;
        this.lagParam = lagParam;
    }

    public MonitorInfo copy() {
        MonitorInfo info = new MonitorInfo(threadName, threadId, lagParam);
        info.scene = scene;
        info.appInForeground = appInForeground;
        info.lastStackRequestTime = lastStackRequestTime;
        info.duration = duration;
        info.detectedLongLag = detectedLongLag;
        info.fullStack = fullStack;
        info.collectStackMsgCount = collectStackMsgCount;
        info.collectStackMsgCostInUs = collectStackMsgCostInUs;
        info.collectStackMsgDelayInMs = collectStackMsgDelayInMs;
        info.quickTraceFlag = quickTraceFlag;
        return info;
    }

    public String getThreadName() {
        return threadName;
    }

    public long getThreadId() {
        return threadId;
    }

    public ReportSettings getLagParam() {
        return lagParam;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public boolean isAppInForeground() {
        return appInForeground;
    }

    public void setAppInForeground(boolean appInForeground) {
        this.appInForeground = appInForeground;
    }

    /** When the message's stacks were first asked for (wall-clock ms); it keys the message's stacks. */
    public long getLastStackRequestTime() {
        return lastStackRequestTime;
    }

    public void setLastStackRequestTime(long lastStackRequestTime) {
        this.lastStackRequestTime = lastStackRequestTime;
    }

    /** How long the message has run (ms). */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Whether the message is still running past the long-lag limit (the report is made early). */
    public boolean isDetectedLongLag() {
        return detectedLongLag;
    }

    public void setDetectedLongLag(boolean detectedLongLag) {
        this.detectedLongLag = detectedLongLag;
    }

    public JSONObject getFullStack() {
        return fullStack;
    }

    public void setFullStack(JSONObject fullStack) {
        this.fullStack = fullStack;
    }

    public boolean checkUseFileToTransStacks() {
        return fullStack != null && fullStack.toString().length() > MAX_INLINE_STACK_LENGTH;
    }

    public int getCollectStackMsgCount() {
        return collectStackMsgCount;
    }

    public void setCollectStackMsgCount(int collectStackMsgCount) {
        this.collectStackMsgCount = collectStackMsgCount;
    }

    public void setCollectStackMsgCostInUs(long collectStackMsgCostInUs) {
        this.collectStackMsgCostInUs = collectStackMsgCostInUs;
    }

    public void setCollectStackMsgDelayInMs(long collectStackMsgDelayInMs) {
        this.collectStackMsgDelayInMs = collectStackMsgDelayInMs;
    }

    /** One stack taken: how long taking it took (µs) and how late it was taken (ms). */
    public void addStackCollect(long costInUs, long delayInMs) {
        collectStackMsgCount++;
        collectStackMsgCostInUs += costInUs;
        collectStackMsgDelayInMs += delayInMs;
    }

    public double getAvgCollectStackMsgCost() {
        return collectStackMsgCount == 0 ? 0 : (double) collectStackMsgCostInUs / collectStackMsgCount;
    }

    public double getAvgCollectStackMsgDelay() {
        return collectStackMsgCount == 0 ? 0 : (double) collectStackMsgDelayInMs / collectStackMsgCount;
    }

    public boolean getQuickTraceFlag() {
        return quickTraceFlag;
    }

    public void setQuickTraceFlag(boolean quickTraceFlag) {
        this.quickTraceFlag = quickTraceFlag;
    }
}
