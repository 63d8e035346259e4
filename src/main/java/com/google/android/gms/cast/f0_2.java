/*
 * Stores a client and two ids so that a later accept call can forward them, with the incoming n0_2
 * and ResultHolder, to r0_2.G.
 */
package com.google.android.gms.cast;

import calls.ClientCall;
import tasks.ResultHolder;

public final class f0_2 implements ClientCall {
	public final r0_2 a;
	public final String b;
	public final String c;

	/**
	 * The second parameter is discarded, so G always receives null as its first argument.
	 */
	public f0_2(r0_2 client, String ignored, String
			applicationId1, String sessionId1) {
		a = client;
		b = applicationId1;
		c = sessionId1;
	}

	@Override
	public final void accept(Object arg, Object parameter1) {
		a.G(null, b, c, (com.google.android.gms.cast.internal.n0_2) arg,
				(ResultHolder) parameter1);
	}
}
