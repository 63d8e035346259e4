package theme;

import android.content.Context;
import android.content.res.Configuration;

import android.view.View;
import android.widget.TextView;

import com.chat.uikit.R;

/**
 * The app's theme defaults: whether it is drawn dark, its secondary text and accent colours, and
 * applyStyle, which gives a button the theme's filled shape and light text.
 */
public final class Defaults {
    private Defaults() {
    }

    /** Grey for secondary text, readable on light and dark backgrounds. */
    public static final int secondaryTextColor = 0xFF999999;

    public static boolean isDarkMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The theme's accent colour (buttons that confirm). */
    public static final int themeColor = 0xFF2563EB;

    public static void applyStyle(View view) {
        view.setBackgroundResource(R.drawable.bg_button_primary);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(0xFFFFFFFF);
        }
    }
}
