/*
 * Hands out SharedPreferences through one shared instance. A provider set with
 * a(ISharedPreferencesProvider) takes over every lookup; without one, the lookup falls back to the
 * given Context. a(Context) caches one multi-process preferences object under a fixed decoded
 * name.
 */
package com.tencent.bugly.proguard;

import app.logging.Logger2;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.sp.ISharedPreferencesProvider;

public class ng implements ISharedPreferencesProvider {
    public static final String c = "";
    public static ng d;
    public ISharedPreferencesProvider a = null;
    public SharedPreferences b = null;

    /**
     * Lazily created with double-checked locking on the class.
     */
    public static ng a() {
        if (d == null) {
            synchronized (ng.class) {
                if (d == null) {
                    d = new ng();
                }
            }
        }
        return d;
    }

    public SharedPreferences a(Context context) {
        // If the lookup returns null (no delegate and a null context), b stays null and the next
        // call retries. Once set, b is not refreshed when the delegate changes.
        if (this.b == null) {
            this.b = getSharedPreferences(context, StringDecoder._se_v1("").intern(), true);
        }
        return this.b;
    }

    public void a(ISharedPreferencesProvider provider) {
        // Setting itself as delegate is refused and logged, because getSharedPreferences would
        // otherwise call itself without end.
        if (provider == this) {
            Logger2.INSTANCE.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else {
            this.a = provider;
        }
    }

    @Override // com.tencent.bugly.common.sp.ISharedPreferencesProvider
    public SharedPreferences getSharedPreferences(Context context, String name, boolean multiProcess) {
        ISharedPreferencesProvider delegate = this.a;
        if (delegate != null) {
            return delegate.getSharedPreferences(context, name, multiProcess);
        }
        if (context != null) {
            // 4 is Context.MODE_MULTI_PROCESS
            return context.getSharedPreferences(name, multiProcess ? 4 : 0);
        }
        // With no delegate and a null context, null is returned.
        return null;
    }
}
