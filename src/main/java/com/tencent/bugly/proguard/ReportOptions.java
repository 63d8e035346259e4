/*
 * Holds reporting settings: feature switches, app and device identity strings, a timestamp,
 * capture flags and an optional listener, each behind an accessor pair. Most accessors are
 * synchronized on the instance, so a value written under the lock by one thread is seen by a
 * synchronized reader on another. Setters that return this can be chained; the void setters end a
 * chain. getAppPackage, getAppChannel and getAppVersion fall back to
 * UserSessionInfo.peekInstance() values while their own field is null.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public class ReportOptions {

    /**
     * Callback base whose two build methods return null; a subclass can override them to supply
     * request parameters and a body for a given report kind.
     */
    public static class ReportListener {
        /**
         * Report kinds numbered 0 to 7, with 0 meaning none.
         */
        public static final int KIND_NONE = 0;
        public static final int KIND_NATIVE = 1;
        public static final int KIND_JAVA = 2;
        public static final int KIND_ANR = 3;
        public static final int KIND_UNEXPECTED = 4;
        public static final int KIND_BLOCK = 5;
        public static final int KIND_USER = 6;
        public static final int KIND_SESSION = 7;

        public static final int LIMIT_SMALL = 100;
        public static final int LIMIT_LARGE = 100000;

        /**
         * Both methods are synchronized, so calls on one listener instance run one at a time.
         */
        public synchronized Map<String, String> buildParams(int type, String appVersion, String processName,String threadName) {
            return null;
        }

        public synchronized byte[] buildBody(int type, String appVersion, String processName,String threadName) {
            return null;
        }
    }

    public boolean enableBacktrace = true;

    public boolean enableAnr = true;

    public boolean enableCustomReport = true;

    public boolean enableMemory = false;

    public boolean enableLogcat = true;

    /**
     * No class is set until setClazz is called.
     */
    public Class<?> clazz = null;

    public boolean sendNative = true;

    /**
     * appVersion, appPackage and appChannel start null, which makes their getters return the
     * UserSessionInfo values instead.
     */
    public String appVersion;

    public String appPackage;

    public String appChannel;
    public String threadName;
    public String processName;
    public String deviceId;
    /**
     * Stays zero until setTimestamp is called.
     */
    public long timestamp;

    public boolean enableSession = true;

    public ReportListener listener;


    public boolean enableNetwork = true;

    public boolean enableCompress = true;

    public boolean enableSyncUpload = false;


    /**
     * 31 is binary 11111, so the lowest five bits start set.
     */
    public int captureFlags = 31;

    public boolean debug = false;

    public boolean enableLegacy = false;

    public ReportOptions() {

    }

    /**
     * Returns this so calls can be chained, e.g. setTimestamp(t).setListener(l).
     */
    public synchronized ReportOptions setTimestamp(long val) {
        timestamp = val;
        return this;
    }

    public synchronized ReportOptions setListener(ReportListener val) {
        listener = val;
        return this;
    }


    public synchronized ReportOptions setClazz(Class<?> val) {
        clazz = val;
        return this;
    }

    public synchronized ReportOptions setAppPackage(String val) {
        appPackage = val;
        return this;
    }

    public synchronized ReportOptions setSendNative(boolean val) {
        sendNative = val;
        return this;
    }

    /**
     * A null field selects appKey from the UserSessionInfo instance, so calling
     * setAppPackage(null) restores the session value.
     */
    public synchronized String getAppPackage() {
        return appPackage == null ? UserSessionInfo.peekInstance().appKey : appPackage;
    }

    /**
     * Returns void, so unlike most setters it cannot be chained.
     */
    public synchronized void setCaptureFlags(int val) {
        captureFlags = val;
    }

    public synchronized ReportOptions setAppChannel(String val) {
        appChannel = val;
        return this;
    }

    public synchronized String getAppChannel() {
        return appChannel == null ? UserSessionInfo.peekInstance().getAppChannel() : appChannel;
    }

    public synchronized void setDebug(boolean val) {
        debug = val;
    }

    public synchronized long getTimestamp() {
        return timestamp;
    }

    public synchronized ReportOptions setAppVersion(String val) {
        appVersion = val;
        return this;
    }

    public synchronized ReportOptions setEnableAnr(boolean val) {
        enableAnr = val;
        return this;
    }

    public synchronized ReportOptions setProcessName(String val) {
        processName = val;
        return this;
    }

    public synchronized String getAppVersion() {
        return appVersion == null ? UserSessionInfo.peekInstance().versionName : appVersion;
    }

    /**
     * Writes without the instance lock, while isEnableCustomReport reads under it.
     */
    public void setEnableCustomReport(boolean val) {
        enableCustomReport = val;
    }

    public synchronized int getCaptureFlags() {
        return captureFlags;
    }

    public synchronized ReportOptions setThreadName(String val) {
        threadName = val;
        return this;
    }

    public synchronized ReportOptions setEnableBacktrace(boolean val) {
        enableBacktrace = val;
        return this;
    }

    public synchronized ReportOptions setDeviceId(String val) {
        deviceId = val;
        return this;
    }

    /**
     * enableMemory is both written and read without the lock and starts false.
     */
    public void setEnableMemory(boolean val) {
        enableMemory = val;
    }

    public synchronized boolean isDebug() {
        return debug;
    }

    public synchronized ReportListener getListener() {
        return listener;
    }


    public synchronized ReportOptions setEnableLogcat(boolean val) {
        enableLogcat = val;
        return this;
    }

    /**
     * Unlike the app getters, processName, threadName and deviceId have no fallback and return
     * null until set.
     */
    public synchronized String getProcessName() {
        return processName;
    }

    @Deprecated
    public void setEnableLegacy(boolean enableLegacy) {
        // The value is still stored, and isEnableLegacy reads it back.
        this.enableLegacy = enableLegacy;
    }

    public synchronized ReportOptions setEnableSyncUpload(boolean val) {
        enableSyncUpload = val;
        return this;
    }

    public synchronized String getThreadName() {
        return threadName;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    /**
     * enableSession, like enableLegacy and enableMemory, is accessed without the instance lock.
     */
    public void setEnableSession(boolean enableSession) {
        this.enableSession = enableSession;
    }

    public synchronized ReportOptions setEnableNetwork(boolean val) {
        enableNetwork = val;
        return this;
    }

    public synchronized Class<?> getClazz() {
        return clazz;
    }

    public synchronized void setEnableCompress(boolean val) {
        enableCompress = val;
    }

    public synchronized boolean isSendNative() {
        return sendNative;
    }

    public synchronized boolean isEnableAnr() {
        return enableAnr;
    }

    public synchronized boolean isEnableCustomReport() {
        return enableCustomReport;
    }

    public synchronized boolean isEnableBacktrace() {
        return enableBacktrace;
    }

    public boolean isEnableMemory() {
        return enableMemory;
    }

    public synchronized boolean isEnableLogcat() {
        return enableLogcat;
    }

    public boolean isEnableLegacy() {
        return enableLegacy;
    }


    public boolean isEnableSession() {
        return enableSession;
    }

    public synchronized boolean isEnableNetwork() {
        return enableNetwork;
    }


    public synchronized boolean isEnableCompress() {
        return enableCompress;
    }


    public synchronized boolean isEnableSyncUpload() {
        return enableSyncUpload;
    }
}
