/*
 * Gathers string resource ids from com.chat.uikit.R under short names: the names of the days,
 * relative-time words, AM and PM, and the titles and button labels of shared dialogs. Each field
 * holds only an int id; the text is looked up from resources by whoever uses it.
 */
package app.bootstrap;

import com.chat.uikit.R;

/**
 * String ids shared by the app's screens and helpers.
 */
public abstract class CommonStringIds {
    public static final int sunday = R.string.sunday;
    public static final int monday = R.string.monday;
    public static final int tuesday = R.string.tuesday;
    public static final int wednesday = R.string.wednesday;
    public static final int thursday = R.string.thursday;
    public static final int friday = R.string.friday;
    public static final int saturday = R.string.saturday;
    public static final int yesterday = R.string.yesterday;
    public static final int minutesAgo = R.string.minutes_ago;
    public static final int justNow = R.string.just_now;
    public static final int am = R.string.am;
    public static final int pm = R.string.pm;
    // media
    public static final int tips = R.string.tips;
    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    // live
    public static final int dialogTitle = R.string.dialog_title;
    /**
     * These dialog labels point at their own resources, separate from cancel and confirm above, so
     * the two sets can differ.
     */
    public static final int dialogCancel = R.string.dialog_cancel;
    public static final int dialogConfirm = R.string.dialog_confirm;
}
