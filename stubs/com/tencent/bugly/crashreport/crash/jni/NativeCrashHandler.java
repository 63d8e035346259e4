package com.tencent.bugly.crashreport.crash.jni;

/**
 * Stands in for the Java entry of the monitor's native crash library, which cannot load on the
 * JVM: no library is loaded, no signal handler is installed, and the properties and descriptors
 * the native side would read are absent.
 */
public class NativeCrashHandler {
    private static final NativeCrashHandler INSTANCE = new NativeCrashHandler();

    public static NativeCrashHandler getInstance() {
        return INSTANCE;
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
