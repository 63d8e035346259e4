package com.tencent.bugly.proguard;

/**
 * The optional initializer vc_2 looks up by reflection under a hidden method name. The app has
 * no such initializer, so the lookup finds no method.
 */
public class bb_2 {
    /** The initializer's entry (context, app id); the app has none, so it does nothing. */
    public static void a(android.content.Context context, String appId) {
    }
}
