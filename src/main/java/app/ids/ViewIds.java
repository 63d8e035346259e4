package app.ids;

/**
 * The view ids that the app looks up under the name ViewIds: each is the id that aapt gives the
 * view in src/main/res (the generated com.chat.uikit.R).
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int sbChannelSwitch = com.chat.uikit.R.id.sbChannelSwitch;

    // tabs
    public static final int bannerCover = com.chat.uikit.R.id.bannerCover;
    public static final int bannerTitle = com.chat.uikit.R.id.bannerTitle;
    public static final int categoryName = com.chat.uikit.R.id.categoryName;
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
    public static final int videoView = com.chat.uikit.R.id.videoView;
    public static final int closeButton = com.chat.uikit.R.id.closeButton;
    public static final int ivQrCode = com.chat.uikit.R.id.ivQrCode;
    public static final int tvQrInviteCode = com.chat.uikit.R.id.tvQrInviteCode;
    public static final int actionButton = com.chat.uikit.R.id.actionButton;
    public static final int packageCover = com.chat.uikit.R.id.packageCover;
    public static final int packageItemCount = com.chat.uikit.R.id.packageItemCount;
    public static final int packageName = com.chat.uikit.R.id.packageName;
    public static final int stickerImage = com.chat.uikit.R.id.stickerImage;
    public static final int avatar_view = com.chat.uikit.R.id.avatar_view;
    public static final int tv_nickname = com.chat.uikit.R.id.tv_nickname;
    public static final int tv_uid = com.chat.uikit.R.id.tv_uid;
    public static final int tv_phone = com.chat.uikit.R.id.tv_phone;
    public static final int tv_level = com.chat.uikit.R.id.tv_level;
    public static final int tv_member_registered_at = com.chat.uikit.R.id.tv_member_registered_at;
    public static final int tv_invited_at = com.chat.uikit.R.id.tv_invited_at;
    public static final int tv_invite_code = com.chat.uikit.R.id.tv_invite_code;
    public static final int tv_direct_count = com.chat.uikit.R.id.tv_direct_count;
    public static final int tv_status = com.chat.uikit.R.id.tv_status;
    public static final int avatarView = com.chat.uikit.R.id.avatarView;
    public static final int contentTv = com.chat.uikit.R.id.contentTv;
    public static final int nameTv = com.chat.uikit.R.id.nameTv;
    public static final int timeTv = com.chat.uikit.R.id.timeTv;
}
