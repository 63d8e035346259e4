package com.tencent.bugly.proguard;

/** A host listener told by the native memory hook when native memory passes its limits. */
public interface NatMemListener extends PluginTypes.Plugin {
    void onLimit(int count);

    void onClear();

    void onTagLimit(String tag, int count);
}
