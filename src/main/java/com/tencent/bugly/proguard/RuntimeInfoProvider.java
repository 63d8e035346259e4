package com.tencent.bugly.proguard;

/** How much larger than its view a bitmap may be before it counts as oversized. */
public class RuntimeInfoProvider {
    public static volatile float scale = 1.5f;

    public static float getScale() {
        return scale;
    }
}
