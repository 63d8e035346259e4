/*
 * Layout identifiers as compile-time int constants, inlined wherever they are read.
 */
package app.res;

public abstract class LayoutRes {
    public static final int layoutMain = 2131558500;
    public static final int layoutItem = 2131558501;
}
