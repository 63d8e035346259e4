/*
 * Calls e0 and sets state 1 through L, then passes the stored reason to d on each t1_2 in the Z
 * list. It finishes by calling v and then Y with the client's own k field.
 */
package com.google.android.gms.cast;

import java.util.Iterator;
import java.util.List;

public final class l0_2 implements Runnable {
    public final q0_2 b;
    public final int c;

    public l0_2(q0_2 client, int reason) {
        b = client;
        c = reason;
    }

    @Override
    public final void run() {
        q0_2 owner = this.b;
        r0_2.e0(owner.a);
        r0_2.L(owner.a, 1);
        int i = this.c;
        synchronized (r0_2.Z(owner.a)) {
            Iterator<t1_2> it = ((List<t1_2>) r0_2.Z(owner.a)).iterator();
            while (it.hasNext()) {
                it.next().d(i);
            }
        }
        r0_2.v(owner.a);
        r0_2 client = owner.a;
        r0_2.Y(client, client.k);
    }
}
