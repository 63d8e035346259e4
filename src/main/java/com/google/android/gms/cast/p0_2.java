/*
 * Sets the r0_2 state to 3 through L, then, holding the lock on the Z list, calls c with the
 * stored status on each t1_2 listener.
 */
package com.google.android.gms.cast;

import java.util.Iterator;
import java.util.List;

public final class p0_2 implements Runnable {
    public final q0_2 b;
    public final int c;

    public p0_2(q0_2 client, int status) {
        b = client;
        c = status;
    }

    @Override
    public final void run() {
        q0_2 owner = this.b;
        r0_2.L(owner.a, 3);
        int i = this.c;
        synchronized (r0_2.Z(owner.a)) {
            Iterator<t1_2> it = ((List<t1_2>) r0_2.Z(owner.a)).iterator();
            while (it.hasNext()) {
                it.next().c(i);
            }
        }
    }
}
