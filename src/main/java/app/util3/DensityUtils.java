package app.util3;

/**
 * The screen density, set once at start-up, and dp to pixel conversion over it.
 */
public class DensityUtils {
    private static float density = 1f;

    public static void setDensity(float value) {
        density = value;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
