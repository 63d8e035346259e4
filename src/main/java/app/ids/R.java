package app.ids;

/**
 * The resource ids that the app's helpers read under the short name R: each is the id that aapt
 * gives the resource in src/main/res (the generated com.chat.uikit.R).
 */
public final class R {
    private R() {
    }

    public static final class raw {
        public static final int message_sound = com.chat.uikit.R.raw.message_sound;
        public static final int alert_sound = com.chat.uikit.R.raw.alert_sound;

        private raw() {
        }
    }
    // media
    public static final class layout {
        public static final int chat_item_file = com.chat.uikit.R.layout.chat_item_file;
        public static final int wk_call_record_layout = com.chat.uikit.R.layout.wk_call_record_layout;

        private layout() {
        }
    }

    public static final class id {
        public static final int fileContainer = com.chat.uikit.R.id.fileContainer;
        public static final int fileIcon = com.chat.uikit.R.id.fileIcon;
        public static final int fileNameText = com.chat.uikit.R.id.fileNameText;
        public static final int fileStatusText = com.chat.uikit.R.id.fileStatusText;
        public static final int tusProgress = com.chat.uikit.R.id.tusProgress;
        public static final int progressBar = com.chat.uikit.R.id.progressBar;
        public static final int msgBubbleLayout = com.chat.uikit.R.id.msgBubbleLayout;
        public static final int callTypeIcon = com.chat.uikit.R.id.callTypeIcon;
        public static final int callRecordTsv = com.chat.uikit.R.id.callRecordTsv;

        private id() {
        }
    }

    public static final class drawable {
        public static final int ic_file = com.chat.uikit.R.drawable.ic_file;
        public static final int icon_call_video = com.chat.uikit.R.drawable.icon_call_video;
        public static final int icon_call_audio = com.chat.uikit.R.drawable.icon_call_audio;
        // push
        public static final int ic_notification = com.chat.uikit.R.drawable.ic_notification;

        private drawable() {
        }
    }

    public static final class color {
        public static final int colorWhite = com.chat.uikit.R.color.colorWhite;
        public static final int colorDark = com.chat.uikit.R.color.colorDark;

        private color() {
        }
    }

    public static final class string {
        public static final int unknown_file = com.chat.uikit.R.string.unknown_file;
        public static final int file_failed = com.chat.uikit.R.string.file_failed;
        public static final int file_retry = com.chat.uikit.R.string.file_retry;
        public static final int file_downloaded = com.chat.uikit.R.string.file_downloaded;
        public static final int file_not_downloaded = com.chat.uikit.R.string.file_not_downloaded;
        public static final int file_downloading = com.chat.uikit.R.string.file_downloading;
        public static final int download_failed = com.chat.uikit.R.string.download_failed;
        public static final int no_app_for_file = com.chat.uikit.R.string.no_app_for_file;
        public static final int open_failed = com.chat.uikit.R.string.open_failed;
        // push
        public static final int message_notification = com.chat.uikit.R.string.message_notification;
        public static final int alert_notification = com.chat.uikit.R.string.alert_notification;

        private string() {
        }
    }
}
