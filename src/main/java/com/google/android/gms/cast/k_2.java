/*
 * Completes callback a with the outcome of one operation. d passes the status code to d_2.v(b).a,
 * calls d_2.w, then reports Status.RESULT_INTERNAL_ERROR through v8.k_2.b; zzf does the same with
 * no arguments and reports Status.RESULT_SUCCESS.
 */
package com.google.android.gms.cast;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.api.Status;

final class k_2 extends m_2 {
    final d_2 b;
    final p9.g_2 a;

    k_2(d_2 listener, p9.g_2 callback) {
        super(null);
        b = listener;
        a = callback;
    }

    @Override
    public final void d(int statusCode) {
        d_2.v(b).a(StringDecoder._se_v1("").intern(), new Object[]{statusCode});
        d_2.w(b);
        v8.k_2.b(Status.RESULT_INTERNAL_ERROR, a);
    }

    @Override
    public final void zzf() {
        d_2.v(b).a(StringDecoder._se_v1("").intern(), new Object[0]);
        d_2.w(b);
        v8.k_2.b(Status.RESULT_SUCCESS, a);
    }
}
