/*
 * Builds the Cast client from the options object. The options are cast to a_2.c_2 and passed to
 * l_2.l together with a fixed text. Four of their fields then go into a new n0_2 with the context,
 * looper, settings and callbacks.
 */
package com.google.android.gms.cast;

import android.content.Context;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Creates the Cast client from the given options.
 */
final class i0_2 extends com.google.android.gms.common.api.a_2.a_3 {
	@Override
	public final com.google.android.gms.common.api.a_2.f_2 a(Context context, Looper looper,
			com.google.android.gms.common.internal.e_2 clientSettings, Object options,
			com.google.android.gms.common.api.e_2.a_2 connectionCallbacks,
			com.google.android.gms.common.api.e_2.b_2 connectionFailedListener) {
		// Options of any other type throw ClassCastException here, before any client is made.
		a_2.c_2 castOptions = (a_2.c_2) options;
		com.google.android.gms.common.internal.l_2.l(castOptions, StringDecoder._se_v1("").intern());
		// The fields go in the order b, e, d, f, so keep that order if the n0_2 constructor
		// changes.
		return new com.google.android.gms.cast.internal.n0_2(context, looper, clientSettings, castOptions.b,
				castOptions.e, castOptions.d, castOptions.f, connectionCallbacks, connectionFailedListener);
	}
}
