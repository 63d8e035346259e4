package app.ids;

/**
 * The colours that the app reads under the name ColorIds: each is the id that aapt gives the
 * colour in src/main/res (the generated com.chat.uikit.R).
 */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int statusTextDefault = com.chat.uikit.R.color.status_text_default;
    public static final int statusTextLevel1 = com.chat.uikit.R.color.status_text_level1;
    public static final int statusTextLevel2 = com.chat.uikit.R.color.status_text_level2;
    public static final int statusTextLevel3 = com.chat.uikit.R.color.status_text_level3;
    // media
    public static final int voiceButtonNormal = com.chat.uikit.R.color.voice_button_normal;
    public static final int voiceButtonCancel = com.chat.uikit.R.color.voice_button_cancel;
}
