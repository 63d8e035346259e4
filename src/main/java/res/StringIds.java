/*
 * Gives the uikit module's invite, reward, share, QR and member-filter string ids the field names
 * that other code reads under res.StringIds. Each field is a plain copy of its R.string id, so
 * removing or renaming one of these strings in the resources stops this class from compiling.
 */
package res;

import com.chat.uikit.R;

/**
 * Strings read under the name res.StringIds.
 */
public abstract class StringIds {
    public static final int lower_team_copy_success = R.string.lower_team_copy_success;
    public static final int lower_team_invite_code_locked = R.string.lower_team_invite_code_locked;
    public static final int lower_team_invite_load_failed = R.string.lower_team_invite_load_failed;
    public static final int lower_team_invite_reward_title = R.string.lower_team_invite_reward_title;
    public static final int lower_team_invite_stat_today_hint = R.string.lower_team_invite_stat_today_hint;
    public static final int lower_team_invite_title = R.string.lower_team_invite_title;
    public static final int lower_team_qr_failed = R.string.lower_team_qr_failed;
    public static final int lower_team_reward_ladder_finished = R.string.lower_team_reward_ladder_finished;
    public static final int lower_team_reward_next_value = R.string.lower_team_reward_next_value;
    public static final int lower_team_reward_progress_value = R.string.lower_team_reward_progress_value;
    public static final int lower_team_share_text = R.string.lower_team_share_text;
    public static final int lower_team_share_title = R.string.lower_team_share_title;
    /**
     * The six member-filter ids sit together here, but each constant stands alone, and their order
     * here sets nothing.
     */
    public static final int lower_team_members_filter_all = R.string.lower_team_members_filter_all;
    public static final int lower_team_members_filter_agent = R.string.lower_team_members_filter_agent;
    public static final int lower_team_members_filter_leader = R.string.lower_team_members_filter_leader;
    public static final int lower_team_members_filter_deputy = R.string.lower_team_members_filter_deputy;
    public static final int lower_team_members_filter_director = R.string.lower_team_members_filter_director;
    public static final int lower_team_members_filter_general = R.string.lower_team_members_filter_general;
    public static final int lower_team_members_title = R.string.lower_team_members_title;
}
