/*
 * Each constant copies the value of a com.chat.uikit.R.color field. Callers pass it wherever a
 * colour resource id is expected and must resolve the actual colour from resources themselves; the
 * ints are ids, not colour values. Names mix camelCase and snake_case as written, and callers must
 * use them as spelled.
 */
package app.ids;

/**
 * The colours that the app reads under the name ColorIds: each is the id that aapt gives the
 * colour in src/main/res (the generated com.chat.uikit.R).
 */
public final class ColorIds {
    /**
     * Private so the class is never instantiated; it only holds constants.
     */
    private ColorIds() {
    }

    /**
     * Four text colours in order: default, then levels 1 to 3. Choosing one by level is left to
     * callers.
     */
    public static final int statusTextDefault = com.chat.uikit.R.color.status_text_default;
    public static final int statusTextLevel1 = com.chat.uikit.R.color.status_text_level1;
    public static final int statusTextLevel2 = com.chat.uikit.R.color.status_text_level2;
    public static final int statusTextLevel3 = com.chat.uikit.R.color.status_text_level3;

    // wallet
    public static final int baseColor = com.chat.uikit.R.color.base_color;
    /**
     * The three direction_* ids stand side by side, default, primary and secondary, each naming
     * its own colour resource.
     */
    public static final int direction_default = com.chat.uikit.R.color.direction_default;
    public static final int direction_primary = com.chat.uikit.R.color.direction_primary;
    public static final int direction_secondary = com.chat.uikit.R.color.direction_secondary;
    public static final int successCheck = com.chat.uikit.R.color.success_check;
    public static final int systemColor = com.chat.uikit.R.color.system_color;
    public static final int tabActive = com.chat.uikit.R.color.tab_active;
    public static final int tabInactive = com.chat.uikit.R.color.tab_inactive;
    public static final int tab_selected_text = com.chat.uikit.R.color.tab_selected_text;
    public static final int tab_unselected_text = com.chat.uikit.R.color.tab_unselected_text;
    public static final int redPacketSenderColor = com.chat.uikit.R.color.red_packet_sender_color;
    public static final int tipBackground = com.chat.uikit.R.color.tip_background;
    // helpers: the colour-tag list
    public static final int tagSelected = com.chat.uikit.R.color.tag_selected;
    public static final int tagUnselected = com.chat.uikit.R.color.tag_unselected;
    // media
    public static final int voiceButtonNormal = com.chat.uikit.R.color.voice_button_normal;
    public static final int voiceButtonCancel = com.chat.uikit.R.color.voice_button_cancel;
    // tabs
    public static final int muted = com.chat.uikit.R.color.muted;
    /**
     * accent and muted, and statusOn and statusOff, form pairs whose members point at separate
     * resources, so each can be restyled alone.
     */
    public static final int accent = com.chat.uikit.R.color.accent;
    public static final int statusOn = com.chat.uikit.R.color.status_on;
    public static final int statusOff = com.chat.uikit.R.color.status_off;
    public static final int lower_team_title_text = com.chat.uikit.R.color.lower_team_title_text;
    public static final int lower_team_title_accent = com.chat.uikit.R.color.lower_team_title_accent;
    public static final int lower_team_filter_text = com.chat.uikit.R.color.lower_team_filter_text;
    /**
     * The verified and unverified real-name colours are two separate resources, each of which can
     * be changed without touching the other.
     */
    public static final int text_realname_verified = com.chat.uikit.R.color.text_realname_verified;
    public static final int text_realname_unverified = com.chat.uikit.R.color.text_realname_unverified;
}
