/*
 * Builds the client object from the API options. The options object is cast to a_2.c_2, so any
 * other type throws ClassCastException. It is then passed to l_2.l with a decoded message, and
 * four of its fields feed a new m0.
 */
package com.google.android.gms.cast;

import android.content.Context;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

final class q1_2 extends com.google.android.gms.common.api.a_2.a_3 {
   @Override
   public final com.google.android.gms.common.api.a_2.f_2 a(final Context context, final Looper looper,
         final com.google.android.gms.common.internal.e_2 settings, final Object options,
         final com.google.android.gms.common.api.e_2.a_2 callbacks, final com.google.android.gms.common.api.e_2.b_2 failureListener) {
      a_2.c_2 castOptions = (a_2.c_2)options;
      com.google.android.gms.common.internal.l_2.l(castOptions, StringDecoder._se_v1("").intern());
      // The fields are passed in the order b, e, c, d, which is the order m0 expects them.
      return new com.google.android.gms.cast.internal.m0(context, looper, settings, castOptions.b, castOptions.e, castOptions.c, castOptions.d, callbacks, failureListener);
   }
}
