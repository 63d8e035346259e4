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
    // live
    public static final int featureDisabled = com.chat.uikit.R.string.feature_disabled;
}
