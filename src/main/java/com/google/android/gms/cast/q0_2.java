/*
 * Routes incoming callbacks into the r0_2 owner given at construction. Some act on the owner at
 * once through its static helpers. Others wrap their arguments in a small runnable (j0_2 to p0_2,
 * or m0) and post it through r0_2.U(owner) instead of handling it inline. Z and q1 only log, while
 * N0 logs and then posts.
 */
package com.google.android.gms.cast;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.internal.g0_2;
import com.google.android.gms.cast.internal.zza;
import com.google.android.gms.cast.internal.zzab;
import com.google.android.gms.common.api.Status;

final class q0_2 extends com.google.android.gms.cast.internal.h_2 {
   /**
    * Fixed at construction; each callback that touches the owner reaches it through this field.
    */
   final r0_2 a;

   q0_2(final r0_2 owner) {
      this.a = owner;
   }

   @Override
   public final void G(final int code) {
      r0_2.U(this.a).post(new l0_2(this, code));
   }

   @Override
   public final void N0(final String namespace, final String message) {
      com.google.android.gms.cast.internal.b_2 logger = r0_2.X();
      // The decoded format takes namespace and message as its two arguments, and both are then
      // also posted via n0_2.
      String format = StringDecoder._se_v1("").intern();
      Object[] args = new Object[2];
      args[0] = namespace;
      args[1] = message;
      logger.a(format, args);
      r0_2.U(this.a).post(new n0_2(this, namespace, message));
   }

   @Override
   public final void S0(final ApplicationMetadata metadata, final String applicationStatus, final String sessionId, final boolean launched) {
      // Metadata and status text are stored on the owner before x receives the result built from
      // them.
      r0_2.a0(this.a, metadata);
      r0_2.b0(this.a, applicationStatus);
      // Status code 0 is the success code, so this result always reports success.
      g0_2 result = new g0_2(new Status(0), metadata, applicationStatus, sessionId, launched);
      r0_2.x(this.a, result);
   }

   @Override
   public final void X(final int code) {
      r0_2.U(this.a).post(new m0(this, code));
   }

   @Override
   public final void X0(final zza event) {
      r0_2.U(this.a).post(new k0_2(this, event));
   }

   @Override
   public final void Z(final String statusText, final double volume, final boolean muted) {
      com.google.android.gms.cast.internal.b_2 logger = r0_2.X();
      String format = StringDecoder._se_v1("").intern();
      Object[] args = new Object[0];
      logger.a(format, args);
   }

   @Override
   public final void c(final int code) {
      r0_2.w(this.a, code);
   }

   @Override
   public final void d(final int code) {
      // C receives the code even when the posted notification below is skipped.
      r0_2.C(this.a, code);
      r0_2 owner = this.a;
      // Only notify when a listener is registered
      if (r0_2.V(owner) != null) {
         r0_2.U(owner).post(new o0_2(this, code));
      }
   }

   @Override
   public final void e(final int code) {
      r0_2.C(this.a, code);
   }

   @Override
   public final void e1(final String namespace, final long requestId) {
      // Code 0 is passed for this request id, while p below passes its own code; both ignore the
      // namespace.
      r0_2.y(this.a, requestId, 0);
   }

   @Override
   public final void g(final int code) {
      r0_2.C(this.a, code);
   }

   @Override
   public final void i1(final int code) {
      r0_2.U(this.a).post(new p0_2(this, code));
   }

   @Override
   public final void m1(final zzab update) {
      r0_2.U(this.a).post(new j0_2(this, update));
   }

   @Override
   public final void p(final String namespace, final long requestId, final int code) {
      r0_2.y(this.a, requestId, code);
   }

   @Override
   public final void q1(final String namespace, byte[] payload) {
      com.google.android.gms.cast.internal.b_2 logger = r0_2.X();
      String format = StringDecoder._se_v1("").intern();
      Object[] args = new Object[2];
      args[0] = namespace;
      // Only the payload length is logged, and a null payload throws NullPointerException here.
      args[1] = payload.length;
      logger.a(format, args);
   }
}
