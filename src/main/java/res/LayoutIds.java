package res;

import com.chat.uikit.R;

/**
 * Layouts read under the name res.LayoutIds.
 */
public abstract class LayoutIds {
    public static final int dialog_team_qr_code = R.layout.dialog_team_qr_code;
}
