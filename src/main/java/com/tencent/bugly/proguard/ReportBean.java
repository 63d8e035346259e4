/*
 * Holds one report. Its type, creation time and random UUID are fixed when the object is built.
 * Every other field starts as an empty string, null, false or -1 and is filled through setters,
 * and getters return the stored values as they are.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.UUID;

public class ReportBean {

    public final static int CODE_0 = 0;
    public final static int CODE_1 = 1;
    public final static int CODE_2 = 2;
    public final static int CODE_3 = 3;
    public final static int CODE_4 = 4;
    public final static int CODE_5 = 5;
    public final static int CODE_6 = 6;
    public final static int CODE_7 = 7;
    public final static int CODE_8 = 8;

    public final int type;
    /**
     * Taken from the wall clock when the bean is constructed, and it has no setter.
     */
    public final long createTime = System.currentTimeMillis();
    /**
     * Random per instance, so two beans with equal fields still differ here.
     */
    public final String uuid = UUID.randomUUID().toString();

    /**
     * Null by default, unlike title and the other fields that start as an empty string.
     */
    public String sessionId;

    public String title = "";
    public String appId;
    public String buildId;
    public String processName = "";
    public String stackTrace = "";
    public String dumpPath;
    public String threadName = "";
    public String versionName = "";
    public String buildNumber = "";
    public String model = "";
    public String deviceModel;
    public String brand = "";
    public String extra = "";
    /**
     * Both start from decoded constants rather than empty text, and each has a setter that can
     * replace it.
     */
    public String userId = StringDecoder._se_v1("").intern();
    public String logKey = StringDecoder._se_v1("").intern();
    public String packageName;

    /**
     * Stays -1 until setDuration is called, so getDuration returns -1 for a bean that was never
     * timed.
     */
    public long duration = -1L;

    public boolean enabled = false;

    /**
     * setPayload and getPayload pass the same array reference, so later changes to the caller's
     * array show through.
     */
    public byte[] payload = null;

    /**
     * A null title replaces the empty default, so getTitle can return null.
     */
    public ReportBean(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * packageName has no default, so getPackageName returns null until this is called.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getLogKey() {
        return logKey;
    }

    /**
     * Stores its argument as the key that getLogKey returns.
     */
    public void setLogKey(String logUri) {
        this.logKey = logUri;
    }

    public String getUuid() {
        return uuid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getBuildId() {
        return buildId;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setDumpPath(String dumpPath) {
        this.dumpPath = dumpPath;
    }

    public String getDumpPath() {
        return dumpPath;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getTitle() {
        return title;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Replaces the whole string; null is stored as given.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUserId() {
        return userId;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public int getType() {
        return type;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * Returns the text set by setExtra, or an empty string if it was never set.
     */
    public String getExtra() {
        return extra;
    }
}
