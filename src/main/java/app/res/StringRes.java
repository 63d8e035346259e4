/*
 * Compile-time int constant, inlined into every class that reads it.
 */
package app.res;

public abstract class StringRes {
    public static final int stringId = 2131099691;
}
