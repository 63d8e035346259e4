package theme;

/**
 * The app's theme values.
 */
public abstract class Defaults {
    /** The theme's accent colour (buttons that confirm). */
    public static final int themeColor = 0xFF2563EB;
}
