/*
 * Passes the stored boolean to CastRemoteDisplayLocalService.h for the stored service, so the call
 * happens on whatever thread runs this Runnable.
 */
package com.google.android.gms.cast;

final class p_2 implements Runnable {

    final CastRemoteDisplayLocalService c;
    final boolean b;

    p_2(CastRemoteDisplayLocalService serviceRef, boolean shouldEnable) {
        this.c = serviceRef;
        this.b = shouldEnable;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.h(this.c, this.b);
    }
}
