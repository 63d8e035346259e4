/*
 * Holds a sampling configuration that adds to SamplingConfig two enable switches, a maximum count,
 * a local-cache switch and a bit-flag integer. The copy constructor and clone both go through
 * copyFrom, which copies superclass state and then these five fields. fillJson updates the
 * superclass first, then overrides each field only for keys present in the JSON.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class hc extends SamplingConfig {
    public boolean o = true;
    public int p = 100;
    public boolean q = false;
    public boolean r = true;
    /**
     * Default 9 is binary 1001, so its lowest bit is set and g() starts out true.
     */
    public int n = 9;

    public hc() {
        super(StringDecoder._se_v1("").intern(), false, 10, 0.1f, 0.1f, 0);
    }

    public hc(hc bean) {
        super(bean);
        // Fills the five fields from bean, since super(bean) alone only sets superclass state.
        copyFrom(bean);
    }

    public void a(boolean enabled) {
        this.o = enabled;
    }

    public void b(int maxCount) {
        this.p = maxCount;
    }

    public void c(boolean enableUseLocalCache) {
        this.q = enableUseLocalCache;
    }

    public void b(boolean enabledFlag) {
        this.r = enabledFlag;
    }

    public void a(int flags) {
        this.n = flags;
    }

    public boolean e() {
        return o;
    }

    public int d() {
        return p;
    }

    public boolean f() {
        return r;
    }

    // Tests the lowest bit of n
    public boolean g() {
        // For example, 9 & 1 = 1 gives true, while 8 & 1 = 0 gives false.
        return (n & 1) != 0;
    }

    public boolean h() {
        return q;
    }

    /**
     * @param other Source object
     */
    @Override
    public void copyFrom(SamplingConfig other) {
        super.copyFrom(other);
        // A plain SamplingConfig source updates only superclass fields and leaves these five
        // unchanged.
        if (other instanceof hc) {
            hc configBean = (hc) other;
            this.o = configBean.o;
            this.p = configBean.p;
            this.q = configBean.q;
            this.r = configBean.r;
            this.n = configBean.n;
        }
    }

    @Override
    public void fillJson(JSONObject jsonObject) {
        final String KEY_FLAGS = StringDecoder._se_v1("").intern();
        final String KEY_ENABLED_FLAG = StringDecoder._se_v1("").intern();
        final String KEY_USE_LOCAL = StringDecoder._se_v1("").intern();
        final String KEY_MAX_COUNT = StringDecoder._se_v1("").intern();
        final String KEY_ENABLED = StringDecoder._se_v1("").intern();

        // A null object returns before super.fillJson, so nothing at all is changed.
        if (jsonObject == null) {
            return;
        }
        super.fillJson(jsonObject);

        try {
            // Missing keys leave the current values in place.
            if (jsonObject.has(KEY_ENABLED)) {
                this.a(jsonObject.getBoolean(KEY_ENABLED));
            }
            if (jsonObject.has(KEY_MAX_COUNT)) {
                this.b(jsonObject.getInt(KEY_MAX_COUNT));
            }
            if (jsonObject.has(KEY_USE_LOCAL)) {
                this.c(jsonObject.getBoolean(KEY_USE_LOCAL));
            }
            if (jsonObject.has(KEY_ENABLED_FLAG)) {
                this.b(jsonObject.getBoolean(KEY_ENABLED_FLAG));
            }
            if (jsonObject.has(KEY_FLAGS)) {
                this.a(jsonObject.getInt(KEY_FLAGS));
            }
        } catch (Throwable t) {
            // A wrongly typed value throws here; fields set before it stay updated, later ones are
            // skipped.
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
        }
    }

    @NotNull
    @Override
    public hc clone() {
        // Builds a separate hc through the copy constructor with the same field values.
        return new hc(this);
    }
}
