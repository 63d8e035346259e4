/*
 * MediaRouter callback for CastRemoteDisplayLocalService. When the service's c device is set, k
 * reads a CastDevice from the selected route's i() bundle and calls the static b() only when that
 * device's id equals c's. Every other outcome just passes a string to f.
 */
package com.google.android.gms.cast;

import androidx.mediarouter.media.MediaRouter;

import apkmanager.stringen.v1.StringDecoder;

final class n_2 extends MediaRouter.a_2 {

    final CastRemoteDisplayLocalService a;

    n_2(CastRemoteDisplayLocalService serviceRef) {
        this.a = serviceRef;
    }

    @Override
    public final void k(MediaRouter router, MediaRouter.RouteInfo selectedRoute) {
        CastRemoteDisplayLocalService.f(this.a, StringDecoder._se_v1("").intern());
        CastRemoteDisplayLocalService serviceRef = this.a;
        if (CastRemoteDisplayLocalService.c(serviceRef) == null) {
            CastRemoteDisplayLocalService.f(this.a, StringDecoder._se_v1("").intern());
            return;
        }
        CastDevice remotelyConnectedCastDevice = CastDevice.getFromBundle(selectedRoute.i());
        // A route whose bundle carries no CastDevice gives null here and takes the f branch, as
        // does any id mismatch.
        if (remotelyConnectedCastDevice == null || !remotelyConnectedCastDevice.getDeviceId().equals(CastRemoteDisplayLocalService.c(serviceRef).getDeviceId())) {
            CastRemoteDisplayLocalService.f(this.a, StringDecoder._se_v1("").intern());
        } else {
            CastRemoteDisplayLocalService.b();
        }
    }
}
