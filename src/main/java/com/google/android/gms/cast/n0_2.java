/*
 * Looks up the a_2.e_2 listener stored for namespace c in the session's C map and, if there is
 * one, hands it r0_2.W of the session, the namespace c and the message d.
 */
package com.google.android.gms.cast;

import apkmanager.stringen.v1.StringDecoder;

public final class n0_2 implements Runnable {
    public final q0_2 b;
    public final String c;
    public final String d;

    public n0_2(q0_2 session, String namespace, String message) {
        this.b = session;
        this.c = namespace;
        this.d = message;
    }

    /**
     * Dispatches a namespace message to the registered handler.
     */
    @Override
    public final void run() {
        q0_2 session = this.b;
        a_2.e_2 listener;
        // Only the lookup holds C's lock; the listener is called after the lock is released,
        // outside it.
        synchronized (session.a.C) {
            listener = (a_2.e_2) session.a.C.get(c);
        }
        if (listener != null) {
            listener.a(r0_2.W(session.a), c, d);
        } else {
            r0_2.X().a(StringDecoder._se_v1("").intern(), new Object[]{c});
        }
    }
}
