package notification;

import com.chat.uikit.R;

/** The background of the settings dialog's buttons. */
public class ButtonStyle {
    public static final int backgroundRes = R.drawable.push_button_bg;
}
