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
    // media
    public static final int downloadedSize = com.chat.uikit.R.string.downloaded_size;
    public static final int downloadPaused = com.chat.uikit.R.string.download_paused;
    public static final int downloadFailed = com.chat.uikit.R.string.download_failed;
    public static final int downloadVerifying = com.chat.uikit.R.string.download_verifying;
    public static final int downloadRetrying = com.chat.uikit.R.string.download_retrying;
    public static final int downloadCanceled = com.chat.uikit.R.string.download_canceled;
    public static final int videoUnavailable = com.chat.uikit.R.string.video_unavailable;
    public static final int videoSendFailed = com.chat.uikit.R.string.video_send_failed;
    public static final int videoDownloaded = com.chat.uikit.R.string.video_downloaded;
    public static final int videoNotDownloaded = com.chat.uikit.R.string.video_not_downloaded;
    public static final int videoPlayFailed = com.chat.uikit.R.string.video_play_failed;
    public static final int upload_pending = com.chat.uikit.R.string.upload_pending;
    public static final int upload_paused = com.chat.uikit.R.string.upload_paused;
    public static final int upload_retrying = com.chat.uikit.R.string.upload_retrying;
    public static final int upload_verifying = com.chat.uikit.R.string.upload_verifying;
    public static final int upload_failed = com.chat.uikit.R.string.upload_failed;
    public static final int download_eta = com.chat.uikit.R.string.download_eta;
    public static final int noVideoPicker = com.chat.uikit.R.string.no_video_picker;
    public static final int videoSelectFailed = com.chat.uikit.R.string.video_select_failed;
    public static final int videoCoverFailed = com.chat.uikit.R.string.video_cover_failed;
    public static final int videoPermissionTip = com.chat.uikit.R.string.video_permission_tip;
    public static final int tip_video_already_saved = com.chat.uikit.R.string.tip_video_already_saved;
    public static final int tip_video_saved_to_album = com.chat.uikit.R.string.tip_video_saved_to_album;
    public static final int tip_video_save_failed = com.chat.uikit.R.string.tip_video_save_failed;
    public static final int tip_video_file_not_found = com.chat.uikit.R.string.tip_video_file_not_found;
    public static final int tip_video_save_failed_storage = com.chat.uikit.R.string.tip_video_save_failed_storage;
    public static final int tip_video_save_failed_permission = com.chat.uikit.R.string.tip_video_save_failed_permission;
    public static final int tip_video_save_failed_detail = com.chat.uikit.R.string.tip_video_save_failed_detail;
    public static final int tip_video_downloading = com.chat.uikit.R.string.tip_video_downloading;
    public static final int tip_video_not_downloaded = com.chat.uikit.R.string.tip_video_not_downloaded;
    public static final int pinned = com.chat.uikit.R.string.pinned;
    public static final int unpin = com.chat.uikit.R.string.unpin;
    public static final int unpin_confirm = com.chat.uikit.R.string.unpin_confirm;
    public static final int pin_confirm = com.chat.uikit.R.string.pin_confirm;
    public static final int unpin_success = com.chat.uikit.R.string.unpin_success;
    public static final int pin_success = com.chat.uikit.R.string.pin_success;
    public static final int operation_failed = com.chat.uikit.R.string.operation_failed;
    public static final int invalid_coordinates = com.chat.uikit.R.string.invalid_coordinates;
    public static final int locating = com.chat.uikit.R.string.locating;
    public static final int location_permission_denied = com.chat.uikit.R.string.location_permission_denied;
    public static final int location_permission_rationale = com.chat.uikit.R.string.location_permission_rationale;
    public static final int location_picker_confirm = com.chat.uikit.R.string.location_picker_confirm;
    public static final int location_picker_title = com.chat.uikit.R.string.location_picker_title;
    public static final int location_unavailable = com.chat.uikit.R.string.location_unavailable;
    public static final int search_failed = com.chat.uikit.R.string.search_failed;
    public static final int search_keyword_empty = com.chat.uikit.R.string.search_keyword_empty;
    public static final int search_no_results = com.chat.uikit.R.string.search_no_results;
    public static final int download_channel_description = com.chat.uikit.R.string.download_channel_description;
    public static final int download_notification_title = com.chat.uikit.R.string.download_notification_title;
    public static final int upload_channel_description = com.chat.uikit.R.string.upload_channel_description;
    public static final int upload_notification_title = com.chat.uikit.R.string.upload_notification_title;
    public static final int voiceInCall = com.chat.uikit.R.string.voice_in_call;
    public static final int voiceTooShort = com.chat.uikit.R.string.voice_too_short;
    public static final int voiceRecordFailed = com.chat.uikit.R.string.voice_record_failed;
    public static final int voiceButtonIdle = com.chat.uikit.R.string.voice_button_idle;
    public static final int voiceHintCancel = com.chat.uikit.R.string.voice_hint_cancel;
    public static final int voiceButtonCancel = com.chat.uikit.R.string.voice_button_cancel;
    public static final int voiceHintRecording = com.chat.uikit.R.string.voice_hint_recording;
    public static final int voiceButtonRecording = com.chat.uikit.R.string.voice_button_recording;
}
