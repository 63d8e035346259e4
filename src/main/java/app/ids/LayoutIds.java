package app.ids;

/**
 * The layouts that the app inflates under the name LayoutIds: each is the id that aapt gives the
 * layout in src/main/res (the generated com.chat.uikit.R).
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int videoContent = com.chat.uikit.R.layout.chat_item_video;
}
