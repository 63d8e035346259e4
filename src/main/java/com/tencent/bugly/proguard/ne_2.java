/*
 * Serves device facts from a shared instance, fetching each value from the delegate n at most once
 * and normalising null strings to "". The default delegate is a BuildDeviceInfo. a(DeviceFacts)
 * can swap the delegate, and l() resets every cache to its not-loaded marker. A channel override
 * set through b(String) lives in holder c and is preferred by d() over the delegate's answer. It
 * also survives resets.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

/* Values come from the delegate n once and stay cached until l() clears them. */
public final class ne_2 implements DeviceFacts {
    /**
     * Shared instance handed out by k().
     */
    public static final ne_2 o = new ne_2();
    /**
     * Holds the channel override; l() copies it back into f, so it outlives cache resets.
     */
    public final b_2 c = new b_2();
    public String d = null;
    public String e = null;
    public String f = null;
    public String g = null;
    public String h = null;
    public String i = null;
    public String j = null;
    public String[] k = null;
    /**
     * -1 means not loaded; a delegate that itself returns -1 is asked again on every c() call.
     */
    public int l = -1;
    /**
     * Boxed so that null can mean not loaded.
     */
    public Boolean m = null;
    public DeviceFacts n = new BuildDeviceInfo();

    public static ne_2 k() {
        return o;
    }

    /**
     * Sets the app context only when none is stored yet, and returns a new uncached
     * BuildDeviceInfo rather than the shared instance.
     */
    public static DeviceFacts a(Context context) {
        if (context != null && AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(context);
        }
        return new BuildDeviceInfo();
    }

    @Override // com.tencent.bugly.proguard.DeviceFacts
    public String a() {
        if (this.j == null) {
            String value = this.n.a();
            // A null answer is stored as "", so the field becomes non-null and the delegate is not
            // asked again until l() runs.
            this.j = value == null ? "" : value;
        }
        String str = this.j;
        return str == null ? "" : str;
    }

    @Override // com.tencent.bugly.proguard.DeviceFacts
    public String b() {
        if (this.d == null) {
            String value = this.n.b();
            this.d = value == null ? "" : value;
        }
        String str = this.d;
        return str == null ? "" : str;
    }

    /**
     * Writing both the holder and the cache makes d() return the channel at once without asking
     * the delegate.
     */
    public void b(String channel) {
        this.c.a = channel;
        this.f = channel;
    }

    @Override // com.tencent.bugly.proguard.DeviceFacts
    public String d() {
        // Unlike the other getters, d() tests emptiness, not null. A delegate that returns null or
        // "" is therefore queried on every call.
        if (!TextUtils.isEmpty(this.c.a)) {
            this.f = this.c.a;
        }
        if (TextUtils.isEmpty(this.f)) {
            String value = this.n.d();
            this.f = value == null ? "" : value;
        }
        String str = this.f;
        return str == null ? "" : str;
    }

    @Override // com.tencent.bugly.proguard.DeviceFacts
    public String h() {
        if (this.i == null) {
            String value = this.n.h();
            this.i = value == null ? "" : value;
        }
        String str = this.i;
        return str == null ? "" : str;
    }

    @Override // com.tencent.bugly.proguard.DeviceFacts
    public String j() {
        if (this.h == null) {
            String value = this.n.j();
            this.h = value == null ? "" : value;
        }
        String str = this.h;
        return str == null ? "" : str;
    }

    @Override // com.tencent.bugly.proguard.DeviceFacts
    public int c() {
        if (this.l == -1) {
            this.l = this.n.c();
        }
        return this.l;
    }

    @Override // com.tencent.bugly.proguard.DeviceFacts
    public String f() {
        if (this.g == null) {
            String value = this.n.f();
            this.g = value == null ? "" : value;
        }
        String str = this.g;
        return str == null ? "" : str;
    }

    @Override // com.tencent.bugly.proguard.DeviceFacts
    public String g() {
        if (this.e == null) {
            String value = this.n.g();
            this.e = value == null ? "" : value;
        }
        String str = this.e;
        return str == null ? "" : str;
    }

    @Override // com.tencent.bugly.proguard.DeviceFacts
    @RequiresApi(api = 21)
    public String[] e() {
        // A null array is kept as null, so the delegate is asked again next time; a(String[])
        // swaps null for DeviceFacts.a on return.
        if (this.k == null) {
            this.k = this.n.e();
        }
        return a(this.k);
    }

    @Override // com.tencent.bugly.proguard.DeviceFacts
    public boolean i() {
        if (this.m == null) {
            this.m = this.n.i();
        }
        return this.m.booleanValue();
    }

    public final String[] a(String[] values) {
        return values == null ? DeviceFacts.a : values;
    }

    public final String a(String value) {
        return value == null ? "" : value;
    }

    /**
     * A null delegate keeps the current one, but the caches are still cleared.
     */
    public void a(DeviceFacts delegate) {
        if (delegate != null) {
            this.n = delegate;
        }
        l();
    }

    public void l() {
        this.d = null;
        this.e = null;
        // f is reset to the override rather than null, so d() keeps returning a set channel after
        // a reset.
        this.f = this.c.a;
        this.g = null;
        this.h = null;
        this.i = null;
        this.j = null;
        this.k = null;
        this.l = -1;
        this.m = null;
    }

    public static class b_2 {
        public String a = null;

        public b_2() {
        }
    }
}
