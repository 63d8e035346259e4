/*
 * Gives four uikit string ids the field names that other code reads, and descArg points at the
 * app's name string.
 */
package res;

import com.chat.uikit.R;

/** Strings read under the name res.StringRes. */
public abstract class StringRes {
    public static final int urlTipFormat = R.string.web_login_url_tip;
    public static final int descFormat = R.string.web_login_desc;
    public static final int descArg = R.string.app_name;
    public static final int copied = R.string.web_login_copied;
}
