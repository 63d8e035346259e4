package res;

import com.chat.uikit.R;

/** Animations read under the name res.LoginAnimRes. */
public abstract class LoginAnimRes {
    public static final int webLoginAnim = R.raw.web_login;
}
