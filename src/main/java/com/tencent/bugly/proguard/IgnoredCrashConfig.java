package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;

/** The ignored-crash configuration entry: when on, a crash of a listed exception class is not reported. */
public class IgnoredCrashConfig extends ConfigEntry {
    public boolean enabled = false;
    public final List<String> ignoredClasses = new ArrayList<>();

    public boolean g() {
        return enabled;
    }

    public boolean a(String className, String stack) {
        return className != null && ignoredClasses.contains(className);
    }
}
