/*
 * Binder that only holds the CastRemoteDisplayLocalService passed to its constructor.
 */
package com.google.android.gms.cast;

import android.os.Binder;

final class r_2 extends Binder {
	final CastRemoteDisplayLocalService a;
	r_2(CastRemoteDisplayLocalService service) {
		super();
		this.a = service;
	}
}
