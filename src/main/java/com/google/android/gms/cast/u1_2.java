/*
 * Interface extending f_2 that declares two boolean queries, a double query, a method taking a
 * t1_2, and five methods returning a Task.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.f_2;
import com.google.android.gms.tasks.Task;

public interface u1_2 extends f_2 {
    boolean A();

    boolean B();
    void a(t1_2 callback);

    Task c(String first, String second);

    Task d(String name, a_2.e_2 handler);

    Task e(String name);

    Task z();

    double zza();

    Task zzf();
}
