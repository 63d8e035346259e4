package app.util3;

/**
 * The screen density, set once at start-up.
 */
public class DensityUtils {
    private static float density = 1f;

    public static void setDensity(float value) {
        density = value;
    }
}
