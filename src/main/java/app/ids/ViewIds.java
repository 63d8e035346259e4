/*
 * Maps the view names that app code looks up onto the ids generated for com.chat.uikit, so callers
 * write ViewIds.x where they would otherwise write com.chat.uikit.R.id.x. Each field is read
 * straight from the generated class, so its value always matches what the layouts declare. If a
 * view is removed or renamed in the layout files, this class stops compiling instead of the lookup
 * failing at run time. Most fields keep the resource's own name; the two exceptions are
 * tagColorView, which reads tag_color_view, and lastClickTimeTag, which reads last_click_time_tag.
 */
package app.ids;

/**
 * The view ids that the app looks up under the name ViewIds: each is the id that aapt gives the
 * view in src/main/res (the generated com.chat.uikit.R).
 */
public final class ViewIds {
    /**
     * Private, so no instance can be made from outside the class; only the static fields are used.
     */
    private ViewIds() {
    }

    /**
     * This is only an id. findViewById with it returns null when the inflated layout declares no
     * such view, so each caller decides what happens in that case.
     */
    public static final int sbChannelSwitch = com.chat.uikit.R.id.sbChannelSwitch;

    // wallet
    public static final int account_channel_icon = com.chat.uikit.R.id.account_channel_icon;
    /**
     * The account_ and channel_ ids keep the underscore spelling of their XML names while other
     * fields use camel case. A field must name the generated constant exactly, so its spelling
     * cannot be normalised without also renaming the resource.
     */
    public static final int account_default_tag = com.chat.uikit.R.id.account_default_tag;
    public static final int account_detail = com.chat.uikit.R.id.account_detail;
    public static final int account_selected_mark = com.chat.uikit.R.id.account_selected_mark;
    public static final int account_title = com.chat.uikit.R.id.account_title;
    public static final int channel_check = com.chat.uikit.R.id.channel_check;
    public static final int claim_amount = com.chat.uikit.R.id.claim_amount;
    public static final int claim_mark = com.chat.uikit.R.id.claim_mark;
    public static final int claim_name = com.chat.uikit.R.id.claim_name;
    public static final int claim_time = com.chat.uikit.R.id.claim_time;
    /**
     * digit1 to digit6 are six independent ids. aapt makes no promise that they are consecutive
     * integers, so code must refer to each field by name rather than computing digitN from digit1
     * plus an offset.
     */
    public static final int digit1 = com.chat.uikit.R.id.digit1;
    public static final int digit2 = com.chat.uikit.R.id.digit2;
    public static final int digit3 = com.chat.uikit.R.id.digit3;
    public static final int digit4 = com.chat.uikit.R.id.digit4;
    public static final int digit5 = com.chat.uikit.R.id.digit5;
    public static final int digit6 = com.chat.uikit.R.id.digit6;
    /**
     * The claim_, ledger_ and record_ sets are only ids and say nothing about which layout holds
     * them. The same id may be declared in several layouts, and a lookup finds a matching view
     * only under the root it is called on.
     */
    public static final int ledger_amount = com.chat.uikit.R.id.ledger_amount;
    public static final int ledger_icon = com.chat.uikit.R.id.ledger_icon;
    public static final int ledger_note = com.chat.uikit.R.id.ledger_note;
    public static final int ledger_status = com.chat.uikit.R.id.ledger_status;
    public static final int ledger_subtitle = com.chat.uikit.R.id.ledger_subtitle;
    public static final int ledger_title = com.chat.uikit.R.id.ledger_title;
    public static final int passwordInput = com.chat.uikit.R.id.passwordInput;
    public static final int record_amount = com.chat.uikit.R.id.record_amount;
    public static final int record_detail = com.chat.uikit.R.id.record_detail;
    public static final int record_icon = com.chat.uikit.R.id.record_icon;
    public static final int record_status = com.chat.uikit.R.id.record_status;
    public static final int record_time = com.chat.uikit.R.id.record_time;
    public static final int record_title = com.chat.uikit.R.id.record_title;
    public static final int greetingTv = com.chat.uikit.R.id.greetingTv;
    public static final int insideLayout = com.chat.uikit.R.id.insideLayout;
    public static final int quickInfoTv = com.chat.uikit.R.id.quickInfoTv;
    public static final int tipContentTv = com.chat.uikit.R.id.tipContentTv;
    public static final int transferAmountTv = com.chat.uikit.R.id.transferAmountTv;
    public static final int transferCardLayout = com.chat.uikit.R.id.transferCardLayout;
    public static final int transferNoteTv = com.chat.uikit.R.id.transferNoteTv;
    public static final int transferStatusIv = com.chat.uikit.R.id.transferStatusIv;
    public static final int transferStatusTv = com.chat.uikit.R.id.transferStatusTv;
    // bubbles
    public static final int bubbleLayout = com.chat.uikit.R.id.bubbleLayout;
    // media
    public static final int contentLayout = com.chat.uikit.R.id.contentLayout;
    public static final int videoCover = com.chat.uikit.R.id.videoCover;
    public static final int videoDuration = com.chat.uikit.R.id.videoDuration;
    public static final int circularProgress = com.chat.uikit.R.id.circularProgress;
    public static final int playIcon = com.chat.uikit.R.id.playIcon;
    public static final int uploadStatus = com.chat.uikit.R.id.uploadStatus;
    public static final int statsLayout = com.chat.uikit.R.id.statsLayout;
    public static final int statusText = com.chat.uikit.R.id.statusText;
    public static final int progressPercent = com.chat.uikit.R.id.progressPercent;
    public static final int speedText = com.chat.uikit.R.id.speedText;
    public static final int actionsLayout = com.chat.uikit.R.id.actionsLayout;
    public static final int pauseButton = com.chat.uikit.R.id.pauseButton;
    public static final int resumeButton = com.chat.uikit.R.id.resumeButton;
    public static final int retryButton = com.chat.uikit.R.id.retryButton;
    public static final int cancelButton = com.chat.uikit.R.id.cancelButton;
    public static final int videoView = com.chat.uikit.R.id.videoView;
    public static final int closeButton = com.chat.uikit.R.id.closeButton;
    // helpers: the colour-tag list
    public static final int tagColorView = com.chat.uikit.R.id.tag_color_view;
    // helpers: the debounced click's tag
    public static final int lastClickTimeTag = com.chat.uikit.R.id.last_click_time_tag;
    // helpers: the shadow list panel's binding
    public static final int imageView = com.chat.uikit.R.id.imageView;
    public static final int containerLayout = com.chat.uikit.R.id.containerLayout;
    public static final int recyclerView = com.chat.uikit.R.id.recyclerView;
    public static final int shadowLayout = com.chat.uikit.R.id.shadowLayout;
    /**
     * The record* ids carry no section comment of their own; they are grouped here by position
     * only, and nothing in the class ties them to one layout.
     */
    public static final int recordNormalLayout = com.chat.uikit.R.id.recordNormalLayout;
    public static final int recordCancelLayout = com.chat.uikit.R.id.recordCancelLayout;
    public static final int recordTimeText = com.chat.uikit.R.id.recordTimeText;
    public static final int recordWaveView = com.chat.uikit.R.id.recordWaveView;
    public static final int recordHintText = com.chat.uikit.R.id.recordHintText;
    // tabs
    public static final int bannerCover = com.chat.uikit.R.id.bannerCover;
    /**
     * Names under the tabs heading mix camel case (tvRewardAmount) and snake case (tv_nickname).
     * Each is the exact XML id: android:id="@+id/tv_nickname" yields R.id.tv_nickname, which is
     * the value copied below.
     */
    public static final int bannerTitle = com.chat.uikit.R.id.bannerTitle;
    public static final int categoryName = com.chat.uikit.R.id.categoryName;
    /**
     * Generic ids such as icon and name are a single integer across every layout that declares
     * them, so which view a lookup returns depends only on the root it searches.
     */
    public static final int icon = com.chat.uikit.R.id.icon;
    public static final int name = com.chat.uikit.R.id.name;
    public static final int extraText = com.chat.uikit.R.id.extraText;
    public static final int tvRewardAmount = com.chat.uikit.R.id.tvRewardAmount;
    public static final int tvRewardStreak = com.chat.uikit.R.id.tvRewardStreak;
    public static final int tvRewardTiers = com.chat.uikit.R.id.tvRewardTiers;
    public static final int checkinDayText = com.chat.uikit.R.id.checkinDayText;
    public static final int checkinDayStatus = com.chat.uikit.R.id.checkinDayStatus;
    public static final int checkinDayReward = com.chat.uikit.R.id.checkinDayReward;
    public static final int historyDateText = com.chat.uikit.R.id.historyDateText;
    public static final int historyStreakText = com.chat.uikit.R.id.historyStreakText;
    public static final int historyRewardText = com.chat.uikit.R.id.historyRewardText;
    public static final int tierTitleText = com.chat.uikit.R.id.tierTitleText;
    public static final int tierRewardText = com.chat.uikit.R.id.tierRewardText;
    public static final int tierStatusText = com.chat.uikit.R.id.tierStatusText;
    public static final int tierProgressBar = com.chat.uikit.R.id.tierProgressBar;
    public static final int ivQrCode = com.chat.uikit.R.id.ivQrCode;
    public static final int tvQrInviteCode = com.chat.uikit.R.id.tvQrInviteCode;
    public static final int actionButton = com.chat.uikit.R.id.actionButton;
    public static final int packageCover = com.chat.uikit.R.id.packageCover;
    public static final int packageItemCount = com.chat.uikit.R.id.packageItemCount;
    public static final int packageName = com.chat.uikit.R.id.packageName;
    public static final int stickerImage = com.chat.uikit.R.id.stickerImage;
    /**
     * avatar_view and avatarView, further down, are two distinct resources with distinct ids.
     * Using one where a layout declares the other makes findViewById return null.
     */
    public static final int avatar_view = com.chat.uikit.R.id.avatar_view;
    public static final int tv_nickname = com.chat.uikit.R.id.tv_nickname;
    public static final int tv_uid = com.chat.uikit.R.id.tv_uid;
    public static final int tv_phone = com.chat.uikit.R.id.tv_phone;
    public static final int tv_level = com.chat.uikit.R.id.tv_level;
    /**
     * tv_member_registered_at and tv_record_registered_at are likewise separate ids despite the
     * similar names.
     */
    public static final int tv_member_registered_at = com.chat.uikit.R.id.tv_member_registered_at;
    public static final int tv_invited_at = com.chat.uikit.R.id.tv_invited_at;
    public static final int tv_invite_code = com.chat.uikit.R.id.tv_invite_code;
    public static final int tv_direct_count = com.chat.uikit.R.id.tv_direct_count;
    public static final int tv_status = com.chat.uikit.R.id.tv_status;
    public static final int avatarView = com.chat.uikit.R.id.avatarView;
    public static final int contentTv = com.chat.uikit.R.id.contentTv;
    public static final int nameTv = com.chat.uikit.R.id.nameTv;
    public static final int timeTv = com.chat.uikit.R.id.timeTv;
    public static final int tv_record_registered_at = com.chat.uikit.R.id.tv_record_registered_at;
    public static final int tv_realname_status = com.chat.uikit.R.id.tv_realname_status;
    public static final int tv_team_count = com.chat.uikit.R.id.tv_team_count;
    public static final int iv_expand = com.chat.uikit.R.id.iv_expand;
    public static final int commandText = com.chat.uikit.R.id.commandText;
    /**
     * To add an id, declare it in a layout, then add a field here that reads the generated value,
     * in the same form as the lines above.
     */
    public static final int remarkText = com.chat.uikit.R.id.remarkText;
}
