package theme;

import android.view.View;
import android.widget.TextView;

import com.chat.uikit.R;

/** The app's look: applyStyle gives a button the theme's filled shape and light text. */
public final class Defaults {
    private Defaults() {
    }

    public static void applyStyle(View view) {
        view.setBackgroundResource(R.drawable.bg_button_primary);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(0xFFFFFFFF);
        }
    }
}
