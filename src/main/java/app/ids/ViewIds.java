package app.ids;

/**
 * The view ids that the app looks up under the name ViewIds: each is the id that aapt gives the
 * view in src/main/res (the generated com.chat.uikit.R).
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int sbChannelSwitch = com.chat.uikit.R.id.sbChannelSwitch;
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
    public static final int recordNormalLayout = com.chat.uikit.R.id.recordNormalLayout;
    public static final int recordCancelLayout = com.chat.uikit.R.id.recordCancelLayout;
    public static final int recordTimeText = com.chat.uikit.R.id.recordTimeText;
    public static final int recordWaveView = com.chat.uikit.R.id.recordWaveView;
    public static final int recordHintText = com.chat.uikit.R.id.recordHintText;
}
