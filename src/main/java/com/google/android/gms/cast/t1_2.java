/*
 * Abstract type whose subclasses supply one no-argument method and three methods taking an int.
 */
package com.google.android.gms.cast;

public abstract class t1_2 {
    public abstract void a();

    public abstract void b(int i);
    public abstract void c(int i);

    public abstract void d(int i);
}
