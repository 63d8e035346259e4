/*
 * Holds a q0_2 and a zzab so that run can later call the static r0_2.u, passing the q0_2's field a
 * and the zzab.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzab;

public final class j0_2 implements Runnable {
	public final q0_2 b;
	public final zzab c;

	public j0_2(q0_2 client, zzab clientInfo1) {
		b = client;
		c = clientInfo1;
	}

	@Override
	public final void run() {
		r0_2.u(b.a, c);
	}
}
