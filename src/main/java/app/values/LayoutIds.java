/*
 * Holds one int id, assigned once in a static block at class load.
 */
package app.values;

public abstract class LayoutIds {

    public static final int layoutId;

    static {
        layoutId = 2131558547;
    }

}
