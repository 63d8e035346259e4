/*
 * Holds the crash-reporting options as public fields with defaults, read and changed through
 * getters and setters. Most accessors are synchronized on the instance, so a value written by one
 * thread's setter is seen by another thread's synchronized getter. Two setters reject non-positive
 * values and keep the previous one; the rest store what they are given. toString formats three of
 * the fields and falls back to a fixed string if formatting throws.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.Locale;

public class ConfigSettings {
    public static final String EMPTY = "";
    public boolean debugMode;
    public String deviceId;
    public boolean enableInitCheck;
    public boolean enableStack = true;
    public ExtraData extraData;
    public CrashNotifier.Listener crashListener;
    public ReportNotifier.Listener reportListener;
    /**
     * Default of 10; setMaxEntries only ever replaces it with a positive value.
     */
    public int maxEntries = 10;
    public boolean enableAnr = true;
    public boolean enableNativeCrash = true;
    public boolean enableCrashReport = true;
    public boolean enableBuglyLog = false;
    public boolean enableUserData = true;
    /**
     * Default mask 31, binary 11111; setLogMask stores any int unchanged.
     */
    public int logMask = 31;
    public boolean enableUpload = true;
    /**
     * The timeout and the two limits below start from CrashConfig constants, so changing those
     * constants changes the defaults of every new instance.
     */
    public int sessionTimeout = CrashConfig.anrTimeoutMs;
    public String appId = null;
    public String channel = null;
    public int reportLimit = CrashConfig.maxLogBytes;
    public int stackLimit = CrashConfig.maxBufferBytes;

    @Deprecated
    public synchronized void setEnableInitCheck(boolean z) {
        this.enableInitCheck = z;
    }

    @Deprecated
    public synchronized void setDebugMode(boolean z) {
        this.debugMode = z;
    }

    @Deprecated
    public synchronized void setLogMask(int i) {
        this.logMask = i;
    }

    @Deprecated
    public synchronized void setEnableUserData(boolean z) {
        this.enableUserData = z;
    }

    @Deprecated
    public synchronized void setDeviceId(String str) {
        this.deviceId = str;
    }

    @Deprecated
    public synchronized void setChannel(String str) {
        this.channel = str;
    }

    public synchronized void setEnableStack(boolean z) {
        this.enableStack = z;
    }

    public synchronized void setAppId(String str) {
        this.appId = str;
    }

    public synchronized void setCrashListener(CrashNotifier.Listener listener) {
    }

    @Deprecated
    public synchronized void setMaxEntries(int i) {
        // Zero or negative counts are ignored: setMaxEntries(0) leaves the previous value, 10 by
        // default, in place.
        if (i > 0) {
            this.maxEntries = i;
        }
    }

    public synchronized void setEnableAnr(boolean z) {
        this.enableAnr = z;
    }

    public synchronized void setReportListener(ReportNotifier.Listener listener) {
    }

    public synchronized void setEnableNativeCrash(boolean z) {
        this.enableNativeCrash = z;
    }

    @Deprecated
    public synchronized void setEnableUpload(boolean z) {
        this.enableUpload = z;
    }

    @Deprecated
    public synchronized void setSessionTimeout(int i) {
        // Same guard as setMaxEntries: a timeout of 0 or below keeps the current value, which
        // starts at CrashConfig.anrTimeoutMs.
        if (i > 0) {
            this.sessionTimeout = i;
        }
    }

    public synchronized void setEnableCrashReport(boolean z) {
        this.enableCrashReport = z;
    }

    public void setEnableBuglyLog(boolean z) {
        this.enableBuglyLog = z;
    }

    @Deprecated
    public void setReportLimit(int i) {
        // Unlike the count and timeout setters there is no range check here or in setStackLimit,
        // so 0 or a negative limit is stored as given.
        this.reportLimit = i;
    }

    @Deprecated
    public synchronized void setStackLimit(int i) {
        this.stackLimit = i;
    }

    public synchronized String getAppId() {
        return this.appId;
    }

    public synchronized CrashNotifier.Listener getCrashListener() {
        return null;
    }

    @Deprecated
    public synchronized String getDeviceId() {
        return this.deviceId;
    }

    @Deprecated
    public synchronized String getChannel() {
        return this.channel;
    }

    @Deprecated
    public synchronized boolean getEnableInitCheck() {
        return this.enableInitCheck;
    }

    @Deprecated
    public synchronized boolean getDebugMode() {
        return this.debugMode;
    }

    public synchronized boolean getEnableStack() {
        return this.enableStack;
    }

    @Deprecated
    public synchronized int getMaxEntries() {
        return this.maxEntries;
    }

    @Deprecated
    public synchronized int getLogMask() {
        return this.logMask;
    }

    public synchronized boolean getEnableAnr() {
        return this.enableAnr;
    }

    public synchronized ReportNotifier.Listener getReportListener() {
        return null;
    }

    public synchronized boolean getEnableCrashReport() {
        return this.enableCrashReport;
    }

    public boolean getEnableBuglyLog() {
        return this.enableBuglyLog;
    }

    @Deprecated
    public int getReportLimit() {
        return this.reportLimit;
    }

    @Deprecated
    public synchronized int getStackLimit() {
        return this.stackLimit;
    }

    @Deprecated
    public synchronized boolean getEnableUpload() {
        return this.enableUpload;
    }

    @Deprecated
    public synchronized int getSessionTimeout() {
        return this.sessionTimeout;
    }

    public synchronized boolean getEnableNativeCrash() {
        return this.enableNativeCrash;
    }

    @Deprecated
    public synchronized boolean getEnableUserData() {
        return this.enableUserData;
    }

    @Override
    public synchronized String toString() {
        try {
            // Locale.US keeps number formatting the same on every device locale; the arguments are
            // passed as maxEntries, enableInitCheck and deviceId, in that order.
            return String.format(Locale.US, H7d278fb7._se_v1("").intern(), Integer.valueOf(this.maxEntries), Boolean.valueOf(this.enableInitCheck), this.deviceId);
        } catch (Throwable th) {
            // Any Throwable, including a format mismatch, goes to LogHelper.warnThrowable first;
            // the stack trace is printed only when that call returns false, and a fixed string is
            // returned either way so callers get text instead of an exception.
            if (!LogHelper.warnThrowable(th)) {
                th.printStackTrace();
            }
            return H7d278fb7._se_v1("").intern();
        }
    }
}
