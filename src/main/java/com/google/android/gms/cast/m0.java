/*
 * Applies a status code to the r0_2 client. A code of 0 sets state 2 through L, sets d0 and c0 to
 * true, calls a on each t1_2 listener and returns without calling v. Any other code, such as 7,
 * sets state 1, passes that code to b on each listener, then calls v.
 */
package com.google.android.gms.cast;

import java.util.Iterator;
import java.util.List;

public final class m0 implements Runnable {
    public final q0_2 b;
    public final int c;

    public m0(q0_2 client, int status) {
        b = client;
        c = status;
    }

    @Override
    public final void run() {
        q0_2 owner = this.b;
        int state = this.c;
        if (state == 0) {
            r0_2.L(owner.a, 2);
            r0_2.d0(owner.a, true);
            r0_2.c0(owner.a, true);
            synchronized (r0_2.Z(owner.a)) {
                Iterator<t1_2> it = ((List<t1_2>) r0_2.Z(owner.a)).iterator();
                while (it.hasNext()) {
                    it.next().a();
                }
            }
            return;
        }
        r0_2.L(owner.a, 1);
        synchronized (r0_2.Z(owner.a)) {
            Iterator<t1_2> it2 = ((List<t1_2>) r0_2.Z(owner.a)).iterator();
            while (it2.hasNext()) {
                it2.next().b(state);
            }
        }
        r0_2.v(owner.a);
    }
}
