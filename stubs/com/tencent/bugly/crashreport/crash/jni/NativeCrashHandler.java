package com.tencent.bugly.crashreport.crash.jni;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

/**
 * Stands in for the Java entry of the monitor's native crash library, which cannot load on the
 * JVM: no library is loaded, no signal handler is installed, and the properties and descriptors
 * the native side would read are absent.
 */
public class NativeCrashHandler {
    private static final NativeCrashHandler INSTANCE = new NativeCrashHandler();
    private static volatile String dumpFilePath;

    private final java.util.List<String> attachmentPaths = new java.util.ArrayList<>();
    private boolean userOpened;
    private boolean catchAnrTrace;
    private boolean sigquitBlocked = true;
    private StrategyBean strategy;

    public static NativeCrashHandler getInstance() {
        return INSTANCE;
    }

    private android.content.Context context;
    private String dumpDir;
    private boolean enableNative;

    /**
     * The crash manager's start (n3_2): the library would keep the context, session info,
     * crash store, strategy and executor to hand native crashes on; without it only the context,
     * the switch and the record folder are kept. The store is typed loosely: it is built with the
     * crash manager.
     */
    public static synchronized NativeCrashHandler getInstance(android.content.Context context,
            com.tencent.bugly.proguard.UserSessionInfo sessionInfo, Object crashStore,
            com.tencent.bugly.proguard.StrategyManager strategyManager,
            com.tencent.bugly.proguard.TaskExecutor executor,
            boolean enableNative, String dumpDir) {
        INSTANCE.context = context;
        INSTANCE.enableNative = enableNative;
        INSTANCE.dumpDir = dumpDir;
        return INSTANCE;
    }

    // The values the crash API hands to the native side, which would write them into its
    // crash records; without the library they are only kept.
    private final java.util.Map<String, String> nativeValues = new java.util.concurrent.ConcurrentHashMap<>();
    private static volatile boolean shouldHandleInJava;

    public void setNativeUserId(String userId) {
        keep("userId", userId);
    }

    public void setNativeDeviceId(String deviceId) {
        keep("deviceId", deviceId);
    }

    public void setNativeDeviceModel(String model) {
        keep("deviceModel", model);
    }

    public void setNativeAppPackage(String packageName) {
        keep("appPackage", packageName);
    }

    public void setNativeAppChannel(String channel) {
        keep("appChannel", channel);
    }

    public void setNativeAppVersion(String version) {
        keep("appVersion", version);
    }

    public void putKeyValueToNative(String key, String value) {
        keep(key, value);
    }

    /** Native capture in sub-processes cannot be switched without the library. */
    public boolean setNativeEnableSubProcess(boolean enable) {
        return false;
    }

    /** The load-bias switch of native symbolication: nothing to switch without the library. */
    public void setSupportLoadBias(boolean support) {
    }

    public static void setShouldHandleInJava(boolean inJava) {
        shouldHandleInJava = inJava;
    }

    public static void setDumpFilePath(String path) {
        dumpFilePath = path;
    }

    private void keep(String key, String value) {
        if (key != null && value != null) {
            nativeValues.put(key, value);
        }
    }

    /** The native side's handler for its crashes: none without the library. */
    public NativeExceptionHandler getNativeExceptionHandler() {
        return null;
    }

    /** A process value the native side would read from the crashed process: none here. */
    public String getNativeProcessInfo(String name) {
        return null;
    }

    /** The crashed thread's native-side log: none here. */
    public String getCrashThreadLocalValue() {
        return null;
    }

    /** Paths the native side would attach to its next crash record. */
    public synchronized void saveAdditionalAttachmentPaths(String paths) {
        attachmentPaths.add(paths);
    }

    /**
     * Where the native side writes its dump and record files (the crash API sets it); the ANR
     * handler falls back to its own folder when unset.
     */
    public static String getDumpFilePath() {
        return dumpFilePath;
    }

    /**
     * How far the handling of a crash has come, which the native side keeps in its record file:
     * no record file is written here.
     */
    public void recordProcessingState(String kind, int state) {
    }

    public void modifyProcessingState(int state, boolean begin) {
    }

    public void modifyProcessingState(int state, boolean begin, boolean uncaught) {
    }

    public void modifyAttachmentState(int state) {
    }

    /** Sends SIGQUIT on to the system's handler, which writes the ANR trace; no signal reaches the JVM. */
    public void resendSigquit() {
    }

    public synchronized void unBlockSigquit(boolean unblock) {
        sigquitBlocked = !unblock;
    }

    public synchronized void setUserOpened(boolean opened) {
        userOpened = opened;
    }

    public synchronized void enableCatchAnrTrace() {
        catchAnrTrace = true;
    }

    public synchronized void disableCatchAnrTrace() {
        catchAnrTrace = false;
    }

    public synchronized void onStrategyChanged(StrategyBean strategyBean) {
        strategy = strategyBean;
    }

    /** Re-installs the native and ANR signal handlers: none can be installed on the JVM. */
    public void reRegisterNativeHandler(boolean enable) {
    }

    public void reRegisterANRHandler(boolean enable) {
    }

    /** Saves the record of a crash the native side caught in a former run: none without the library. */
    public void checkSaveRecordCrash() {
    }

    /** Removes the native side's empty record files: it writes none here. */
    public void removeEmptyNativeRecordFiles() {
    }

    /** A test crash in native code: none can be raised without the library. */
    public void testNativeCrash() {
    }

    public void testNativeCrash(boolean javaCrash, boolean nativeCrash, boolean anrCrash) {
    }

    public String getSystemProperty(String name) {
        return null;
    }

    public int getFd() {
        return -1;
    }

    public String getProperties(String name) {
        return null;
    }

    public void setNativeIsAppForeground(boolean foreground) {
    }

    /** Loads the native library; none can load on the JVM. */
    public boolean tryLoadSo(String name, boolean custom) {
        return false;
    }

    public void setAppVersionLabel(String label) {
    }

    public void setAppHotPatchNum(String patch) {
    }

    public void setStage(String stage) {
    }

    public void setTestLabel(String label) {
    }

    public void setCaseLabel(String label) {
    }
}
