package dialog;

/** Defaults of the app's dialogs. */
public final class Defaults {
    private Defaults() {
    }

    /** No colour of its own for a dialog's confirm button: the dialog's default. */
    public static final int NONE = 0;
}
