package com.tencent.bugly.proguard;

/**
 * The optional initializer vc_2 looks up by reflection under a hidden method name. The app has
 * no such initializer, so the lookup finds no method.
 */
public class bb_2 {
}
