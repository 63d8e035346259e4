package app.ids;

/**
 * The string resources that the app reads under the name StringRes: each is the id that aapt
 * gives the string in src/main/res (the generated com.chat.uikit.R).
 */
public final class StringRes {
    private StringRes() {
    }

    public static final int invalidMessage = com.chat.uikit.R.string.invalid_message;
    public static final int invalidVideo = com.chat.uikit.R.string.invalid_video;
    public static final int sendFailed = com.chat.uikit.R.string.send_failed;
    public static final int fileTooLarge = com.chat.uikit.R.string.file_too_large;
    public static final int uploadFailed = com.chat.uikit.R.string.upload_failed;
    public static final int videoUploadFailed = com.chat.uikit.R.string.video_upload_failed;
    public static final int screenshotMessage = com.chat.uikit.R.string.screenshot_message;
    public static final int call_record_missed_outgoing = com.chat.uikit.R.string.call_record_missed_outgoing;
    public static final int call_record_missed_incoming = com.chat.uikit.R.string.call_record_missed_incoming;
    public static final int call_record_rejected_outgoing = com.chat.uikit.R.string.call_record_rejected_outgoing;
    public static final int call_record_rejected_incoming = com.chat.uikit.R.string.call_record_rejected_incoming;
    public static final int call_record_cancelled_outgoing = com.chat.uikit.R.string.call_record_cancelled_outgoing;
    public static final int call_record_cancelled_incoming = com.chat.uikit.R.string.call_record_cancelled_incoming;
    public static final int call_record_ended_type_one = com.chat.uikit.R.string.call_record_ended_type_one;
    public static final int call_record_ended = com.chat.uikit.R.string.call_record_ended;
    public static final int red_packet_claim_tip_self = com.chat.uikit.R.string.red_packet_claim_tip_self;
    public static final int red_packet_claim_tip_other = com.chat.uikit.R.string.red_packet_claim_tip_other;
    public static final int favorite_success = com.chat.uikit.R.string.favorite_success;
    public static final int favorite_failed = com.chat.uikit.R.string.favorite_failed;
    public static final int ledgerTitleDefault = com.chat.uikit.R.string.ledger_title_default;
    public static final int ledgerTitleDirected = com.chat.uikit.R.string.ledger_title_directed;
    public static final int ledgerTitleGrouped = com.chat.uikit.R.string.ledger_title_grouped;
    public static final int ledgerTitleLeading = com.chat.uikit.R.string.ledger_title_leading;
    public static final int ledgerTitleSpecial = com.chat.uikit.R.string.ledger_title_special;
    public static final int statusLabelMain = com.chat.uikit.R.string.status_label_main;
    public static final int statusLabelAlternate = com.chat.uikit.R.string.status_label_alternate;
    public static final int statusLabelGrouped = com.chat.uikit.R.string.status_label_grouped;
    public static final int statusLabelSingle = com.chat.uikit.R.string.status_label_single;
    public static final int transferConfirmedBySelf = com.chat.uikit.R.string.transfer_confirmed_by_self;
    public static final int transferConfirmedByOther = com.chat.uikit.R.string.transfer_confirmed_by_other;

    // tabs
    public static final int discoverTitle1 = com.chat.uikit.R.string.discover_title_1;
    public static final int discoverTitle2 = com.chat.uikit.R.string.discover_title_2;
    public static final int discoverTitle3 = com.chat.uikit.R.string.discover_title_3;
    public static final int discoverTitle4 = com.chat.uikit.R.string.discover_title_4;
    public static final int discoverTitle5 = com.chat.uikit.R.string.discover_title_5;
    public static final int discoverTitle6 = com.chat.uikit.R.string.discover_title_6;
    public static final int discoverTitle7 = com.chat.uikit.R.string.discover_title_7;
    public static final int statusCountPrefix = com.chat.uikit.R.string.status_count_prefix;
    public static final int statusCountSuffix = com.chat.uikit.R.string.status_count_suffix;
    public static final int statusOffLabel = com.chat.uikit.R.string.status_off_label;
    public static final int appAdded = com.chat.uikit.R.string.app_added;
    public static final int appAdd = com.chat.uikit.R.string.app_add;
    public static final int fallback_first_entry_title = com.chat.uikit.R.string.fallback_first_entry_title;
    public static final int fallback_second_entry_title = com.chat.uikit.R.string.fallback_second_entry_title;
    public static final int fallback_third_entry_title = com.chat.uikit.R.string.fallback_third_entry_title;
    public static final int fallback_fourth_entry_title = com.chat.uikit.R.string.fallback_fourth_entry_title;
    public static final int scan_unavailable = com.chat.uikit.R.string.scan_unavailable;
    public static final int optional_entry_title = com.chat.uikit.R.string.optional_entry_title;
    public static final int fixed_entry_title = com.chat.uikit.R.string.fixed_entry_title;
    public static final int route_not_supported = com.chat.uikit.R.string.route_not_supported;
    public static final int route_empty = com.chat.uikit.R.string.route_empty;
    public static final int service_account_unavailable = com.chat.uikit.R.string.service_account_unavailable;
    public static final int app_unavailable = com.chat.uikit.R.string.app_unavailable;
    public static final int refresh_success = com.chat.uikit.R.string.refresh_success;
    public static final int checkinTitle = com.chat.uikit.R.string.checkin_title;
    public static final int signNow = com.chat.uikit.R.string.sign_now;
    public static final int dayStatusHint = com.chat.uikit.R.string.day_status_hint;
    public static final int dayStatusNotice = com.chat.uikit.R.string.day_status_notice;
    public static final int dayRewardHint = com.chat.uikit.R.string.day_reward_hint;
    public static final int streakDaysFormat = com.chat.uikit.R.string.streak_days_format;
    public static final int tierRewardFormat = com.chat.uikit.R.string.tier_reward_format;
    public static final int nextTierFormat = com.chat.uikit.R.string.next_tier_format;
    public static final int noNextTier = com.chat.uikit.R.string.no_next_tier;
    public static final int signing = com.chat.uikit.R.string.signing;
    public static final int loading = com.chat.uikit.R.string.loading;
    public static final int retry = com.chat.uikit.R.string.retry;
    public static final int checkinUnavailable = com.chat.uikit.R.string.checkin_unavailable;
    public static final int checkinEnded = com.chat.uikit.R.string.checkin_ended;
    public static final int signedToday = com.chat.uikit.R.string.signed_today;
    public static final int download_failed = com.chat.uikit.R.string.download_failed;
    public static final int downloading_file = com.chat.uikit.R.string.downloading_file;
    public static final int favorite_cannot_open = com.chat.uikit.R.string.favorite_cannot_open;
    public static final int favorite_removed = com.chat.uikit.R.string.favorite_removed;
    public static final int favorites = com.chat.uikit.R.string.favorites;
    public static final int no_app_to_open_file = com.chat.uikit.R.string.no_app_to_open_file;
    public static final int no_favorites = com.chat.uikit.R.string.no_favorites;
    public static final int open_file_failed = com.chat.uikit.R.string.open_file_failed;
    public static final int videoPlayFailed = com.chat.uikit.R.string.video_play_failed;
    public static final int appLockOff = com.chat.uikit.R.string.app_lock_off;
    public static final int appLockOn = com.chat.uikit.R.string.app_lock_on;
    public static final int appLockTitle = com.chat.uikit.R.string.app_lock_title;
    public static final int blacklistAdd = com.chat.uikit.R.string.blacklist_add;
    public static final int blacklistAddConfirm = com.chat.uikit.R.string.blacklist_add_confirm;
    public static final int blacklistAdded = com.chat.uikit.R.string.blacklist_added;
    public static final int blacklistEmpty = com.chat.uikit.R.string.blacklist_empty;
    public static final int blacklistRemoveConfirm = com.chat.uikit.R.string.blacklist_remove_confirm;
    public static final int blacklistRemoved = com.chat.uikit.R.string.blacklist_removed;
    public static final int blacklistTitle = com.chat.uikit.R.string.blacklist_title;
    public static final int changePasscodeTitle = com.chat.uikit.R.string.change_passcode_title;
    public static final int clearPasscodeTitle = com.chat.uikit.R.string.clear_passcode_title;
    public static final int confirmPasscodeHint = com.chat.uikit.R.string.confirm_passcode_hint;
    public static final int currentPasscodeHint = com.chat.uikit.R.string.current_passcode_hint;
    public static final int newPasscodeHint = com.chat.uikit.R.string.new_passcode_hint;
    public static final int passcodeChanged = com.chat.uikit.R.string.passcode_changed;
    public static final int passcodeCleared = com.chat.uikit.R.string.passcode_cleared;
    public static final int passcodeFormatInvalid = com.chat.uikit.R.string.passcode_format_invalid;
    public static final int passcodeIncorrect = com.chat.uikit.R.string.passcode_incorrect;
    public static final int passcodeMismatch = com.chat.uikit.R.string.passcode_mismatch;
    public static final int passcodeNotSet = com.chat.uikit.R.string.passcode_not_set;
    public static final int passcodeSet = com.chat.uikit.R.string.passcode_set;
    public static final int searchUserHint = com.chat.uikit.R.string.search_user_hint;
    public static final int setPasscodeTitle = com.chat.uikit.R.string.set_passcode_title;
    public static final int userNotFound = com.chat.uikit.R.string.user_not_found;
    public static final int verifyPasscodeHint = com.chat.uikit.R.string.verify_passcode_hint;
    public static final int searchWithMemberTitle = com.chat.uikit.R.string.search_with_member_title;
}
