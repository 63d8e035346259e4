/*
 * Lazy singleton that answers whether FCM can run by asking Google Play services whether it is
 * available on this device.
 */
package com.tencent.android.tpush.common;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/** What the device offers the push client: FCM needs Play services. */
public class PushEnvironment {
    private static volatile PushEnvironment instance;
    private final Context context;

    private PushEnvironment(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushEnvironment getInstance(Context context) {
        if (instance == null) {
            synchronized (PushEnvironment.class) {
                // Double-checked locking on a volatile field. The first caller's context is kept,
                // and contexts passed later are ignored.
                if (instance == null) instance = new PushEnvironment(context);
            }
        }
        return instance;
    }

    public boolean isFcmSupported() {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Throwable t) {
            return false;
        }
    }
}
