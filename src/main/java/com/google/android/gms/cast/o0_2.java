package com.google.android.gms.cast;

public final class o0_2 implements Runnable {
    public final q0_2 b;
    public final int c;

    public o0_2(q0_2 session, int reason) {
        this.b = session;
        this.c = reason;
    }

    /**
     * Executes the application disconnected callback with the applicable code.
     */
    @Override
    public final void run() {
        r0_2.V(b.a).onApplicationDisconnected(c);
    }
}
