package com.tencent.bugly.proguard;

/**
 * The labels the native crash handler is given at start: case, test and app-version labels.
 * Nothing in the app sets one, so each is null.
 */
public class NativeCrashLabels {
    private static volatile String caseLabel;
    private static volatile String testLabel;
    private static volatile String versionLabel;

    public static String a() {
        return caseLabel;
    }

    public static String c() {
        return testLabel;
    }

    public static String d() {
        return versionLabel;
    }
}
