package app.ids;

/**
 * Drawables read under the name DrawableRes: each is the id that aapt gives the drawable in
 * src/main/res (the generated com.chat.uikit.R).
 */
public abstract class DrawableRes {
    public static final int discoverIcon2 = com.chat.uikit.R.drawable.ic_discover_entry;
}
