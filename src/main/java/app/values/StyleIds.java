/*
 * Holds one int style id, assigned once when the class loads.
 */
package app.values;

public abstract class StyleIds {
    public static final int styleId;

    static {
        styleId = 2131886080;
    }
}
