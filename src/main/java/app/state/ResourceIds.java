/*
 * Holds one integer view identifier, fixed once when the class loads.
 */
package app.state;

public abstract class ResourceIds {

    public static final int navigationBarView;

    static {
        navigationBarView = 2131362554;
    }
}
