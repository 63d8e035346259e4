/*
 * Field a comes from StringDecoder._se_v1, and two static setters assign b and c and return the
 * same instance. The static method c then passes a, b, c, false, true and null to a new z1_2.
 */
package com.google.android.gms.cast;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collection;

final class x1_2 {
    private String a = StringDecoder._se_v1("").intern();
    String b;
    Collection c;

    x1_2(w1_2 unused) {
    }

    static x1_2 access$6900(x1_2 builder, String b) {
        builder.b = b;
        return builder;
    }

    static x1_2 access$7100(x1_2 builder, Collection c) {
        builder.c = c;
        return builder;
    }

    static z1_2 c(x1_2 builder) {
        return new z1_2(builder.a, builder.b, builder.c, false, true, null);
    }
}
