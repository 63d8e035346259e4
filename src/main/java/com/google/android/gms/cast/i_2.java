/*
 * Wraps the incoming ResultHolder in a k_2 bound to the stored d_2, then passes that k_2 to y1 on
 * the object returned by the cast client's B(), cast to w1_2.
 */
package com.google.android.gms.cast;

import calls.ClientCall;
import tasks.ResultHolder;

public final class i_2 implements ClientCall {
	public final d_2 a;

	public i_2(d_2 client) {
		this.a = client;
	}

	@Override
	public final void accept(Object arg, Object parameter1) {
		d_2 client = this.a;
		// arg must be a t1_2, otherwise a ClassCastException is thrown. B() is reached through the
		// common d_2 type.
		com.google.android.gms.common.internal.d_2 castClient = (com.google.android.gms.internal.cast.t1_2) arg;
		ResultHolder callback = (ResultHolder) parameter1;
		k_2 receiverApplicationCallback = new k_2(client, callback);
		((com.google.android.gms.internal.cast.w1_2) castClient.B()).y1(receiverApplicationCallback);
	}
}
