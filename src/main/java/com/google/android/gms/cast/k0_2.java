/*
 * Defers a single call, r0_2.f0 with the session's a field and the stored zza callback, to
 * whatever thread runs this Runnable.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zza;

public final class k0_2 implements Runnable {
    public final q0_2 b;
    public final zza c;

    public k0_2(q0_2 session, zza callback) {
        this.b = session;
        this.c = callback;
    }

    @Override
    public final void run() {
        r0_2.f0(b.a, c);
    }
}
