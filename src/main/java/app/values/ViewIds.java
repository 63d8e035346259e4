/*
 * Holds two int ids, both assigned once when the class loads.
 */
package app.values;

public abstract class ViewIds {

    public static final int firstId;
    public static final int secondId;

    static {
        firstId = 2131362578;
        secondId = 2131362977;
    }

}
