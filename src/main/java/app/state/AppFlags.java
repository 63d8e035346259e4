/*
 * Shared singleton with one mutable static boolean that starts false.
 */
package app.state;

public final class AppFlags {

    public static final AppFlags INSTANCE = new AppFlags();
    public static boolean flag = false;

    private AppFlags() {
    }
}
