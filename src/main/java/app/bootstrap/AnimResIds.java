package app.bootstrap;

import com.chat.uikit.R;

/**
 * Animation ids for opening a screen.
 */
public abstract class AnimResIds {
    public static final int ENTER_ANIM = R.anim.screen_enter;
    public static final int EXIT_ANIM = R.anim.screen_exit;
}
