package app.ids;

/**
 * The view ids that the app looks up under the name ViewIds: each is the id that aapt gives the
 * view in src/main/res (the generated com.chat.uikit.R).
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int sbChannelSwitch = com.chat.uikit.R.id.sbChannelSwitch;

    // helpers: the colour-tag list
    public static final int tagColorView = com.chat.uikit.R.id.tag_color_view;
    // helpers: the debounced click's tag
    public static final int lastClickTimeTag = com.chat.uikit.R.id.last_click_time_tag;
    // helpers: the shadow list panel's binding
    public static final int imageView = com.chat.uikit.R.id.imageView;
    public static final int containerLayout = com.chat.uikit.R.id.containerLayout;
    public static final int recyclerView = com.chat.uikit.R.id.recyclerView;
    public static final int shadowLayout = com.chat.uikit.R.id.shadowLayout;
}
