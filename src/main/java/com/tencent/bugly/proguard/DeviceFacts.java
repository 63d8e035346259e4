package com.tencent.bugly.proguard;

/** Device facts: brand, model, system version and ABIs ({@link ne_2} caches them, {@link BuildDeviceInfo} reads them). */
public interface DeviceFacts {
    String[] a = new String[0];

    String a();

    String b();

    int c();

    String d();

    String[] e();

    String f();

    String g();

    String h();

    boolean i();

    String j();
}
