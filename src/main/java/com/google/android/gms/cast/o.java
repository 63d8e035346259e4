/*
 * Checks CastRemoteDisplayLocalService.i for the held service. It first passes a string with i's
 * result appended to f; if i is false, it calls g and then stopSelf to end the service.
 */
package com.google.android.gms.cast;

import apkmanager.stringen.v1.StringDecoder;

final class o implements Runnable {

    final CastRemoteDisplayLocalService b;

    o(CastRemoteDisplayLocalService serviceRef) {
        this.b = serviceRef;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.f(this.b, StringDecoder._se_v1("").intern() + CastRemoteDisplayLocalService.i(this.b));
        if (!CastRemoteDisplayLocalService.i(this.b)) {
            CastRemoteDisplayLocalService.g(this.b, StringDecoder._se_v1("").intern());
            this.b.stopSelf();
        }
    }
}
