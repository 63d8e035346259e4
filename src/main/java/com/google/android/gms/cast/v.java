/*
 * Defines thirteen Feature constants and gathers them into array n. Each constant is built once in
 * the static initializer from a string returned by StringDecoder._se_v1 and the long 1L.
 */
package com.google.android.gms.cast;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.Feature;

public abstract class v {
    public static final Feature a;
    public static final Feature j;
    public static final Feature k;
    public static final Feature l;
    public static final Feature m;
    public static final Feature b;
    public static final Feature c;
    public static final Feature d;
    public static final Feature e;
    public static final Feature f;
    public static final Feature g;
    public static final Feature h;
    public static final Feature i;
    public static final Feature[] n;

    static {
        // Each decoded name is interned, so equal names across these constants share one String
        // instance.
        a = new Feature(StringDecoder._se_v1("").intern(), 1L);
        b = new Feature(StringDecoder._se_v1("").intern(), 1L);
        c = new Feature(StringDecoder._se_v1("").intern(), 1L);
        d = new Feature(StringDecoder._se_v1("").intern(), 1L);
        e = new Feature(StringDecoder._se_v1("").intern(), 1L);
        f = new Feature(StringDecoder._se_v1("").intern(), 1L);
        g = new Feature(StringDecoder._se_v1("").intern(), 1L);
        h = new Feature(StringDecoder._se_v1("").intern(), 1L);
        i = new Feature(StringDecoder._se_v1("").intern(), 1L);
        j = new Feature(StringDecoder._se_v1("").intern(), 1L);
        k = new Feature(StringDecoder._se_v1("").intern(), 1L);
        l = new Feature(StringDecoder._se_v1("").intern(), 1L);
        m = new Feature(StringDecoder._se_v1("").intern(), 1L);
        // The array is built after every constant is assigned, so no element is null. Its order is
        // a through m, not declaration order, so index 0 holds a and index 12 holds m.
        n = new Feature[] {a, b, c, d, e, f, g, h, i, j, k, l, m};
    }
}
