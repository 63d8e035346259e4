package theme;

import android.content.Context;
import android.content.res.Configuration;

/** The app's theme defaults: whether it is drawn dark, and its secondary text colour. */
public final class Defaults {
    private Defaults() {
    }

    /** Grey for secondary text, readable on light and dark backgrounds. */
    public static final int secondaryTextColor = 0xFF999999;

    public static boolean isDarkMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
