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

        private raw() {
        }
    }
}
