package app.ids;

/** Drawables that the app reads under the name DrawableRes (ids from the generated com.chat.uikit.R). */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int ic_pin = com.chat.uikit.R.drawable.ic_pin;
    public static final int discoverIcon2 = com.chat.uikit.R.drawable.ic_discover_entry;
}
