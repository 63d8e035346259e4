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

    // tabs
    public static final int muted = com.chat.uikit.R.color.muted;
    public static final int accent = com.chat.uikit.R.color.accent;
    public static final int statusOn = com.chat.uikit.R.color.status_on;
    public static final int statusOff = com.chat.uikit.R.color.status_off;
    public static final int lower_team_title_text = com.chat.uikit.R.color.lower_team_title_text;
    public static final int lower_team_title_accent = com.chat.uikit.R.color.lower_team_title_accent;
    public static final int lower_team_filter_text = com.chat.uikit.R.color.lower_team_filter_text;
}
