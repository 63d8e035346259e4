/*
 * Answers each DeviceFacts getter straight from the platform's Build fields, read on every call
 * with no caching; the emulator check is the only one that computes anything.
 */
package com.tencent.bugly.proguard;

import android.os.Build;

/** Reads the device facts from {@link Build}. */
public class BuildDeviceInfo implements DeviceFacts {
    @Override
    public String a() {
        return Build.FINGERPRINT;
    }

    @Override
    public String b() {
        return Build.BRAND;
    }

    @Override
    public int c() {
        // SDK_INT is the API level as a number, while g() gives the release string.
        return Build.VERSION.SDK_INT;
    }

    @Override
    public String d() {
        return Build.MODEL;
    }

    @Override
    public String[] e() {
        return Build.SUPPORTED_ABIS;
    }

    @Override
    public String f() {
        return Build.HARDWARE;
    }

    @Override
    public String g() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String h() {
        return Build.MANUFACTURER;
    }

    /** An emulator: native libraries are not loaded there. */
    @Override
    public boolean i() {
        // Case-sensitive prefix test; a null fingerprint is treated as a real device.
        return Build.FINGERPRINT != null && Build.FINGERPRINT.startsWith("generic");
    }

    @Override
    public String j() {
        return Build.DEVICE;
    }
}
