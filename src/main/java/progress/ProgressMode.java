package progress;

import android.graphics.Color;

/** How a progress ring is drawn over a message: the ring colour for each mode. */
public final class ProgressMode {
    private ProgressMode() {
    }

    /** The ring over media and files: white, as the binders draw it unless told otherwise. */
    public static final int DEFAULT = Color.WHITE;
}
