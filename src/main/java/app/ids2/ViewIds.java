/*
 * Holds one int resource identifier, inlined by the compiler wherever it is referenced.
 */
package app.ids2;

public abstract class ViewIds {
    public static final int resId = 2131363251;
}
