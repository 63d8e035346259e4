/*
 * Builds a new t1_2 client on each call to a, from the given context, looper, client settings,
 * connection callback and connection-failed listener, typed for the a_3 options this builder
 * declares.
 */
package com.google.android.gms.cast;

import android.content.Context;
import android.os.Looper;

final class j_2 extends com.google.android.gms.common.api.a_2.a_3<com.google.android.gms.internal.cast.t1_2, com.google.android.gms.common.api.a_2.d_2.a_3> {
    @Override
    public final com.google.android.gms.internal.cast.t1_2 a(Context context, Looper looper,
            com.google.android.gms.common.internal.e_2 clientSettings,
            com.google.android.gms.common.api.a_2.d_2.a_3 options,
            com.google.android.gms.common.api.e_2.a_2 connectionCallbacks,
            com.google.android.gms.common.api.e_2.b_2 connectionFailedListener) {
        return new com.google.android.gms.internal.cast.t1_2(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
