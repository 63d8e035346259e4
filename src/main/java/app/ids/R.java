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

    public static final class string {
        public static final int message_notification = com.chat.uikit.R.string.message_notification;
        public static final int alert_notification = com.chat.uikit.R.string.alert_notification;

        private string() {
        }
    }

    public static final class drawable {
        public static final int ic_notification = com.chat.uikit.R.drawable.ic_notification;

        private drawable() {
        }
    }
}
