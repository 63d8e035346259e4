/*
 * Holds four string resource id constants as fixed integers, which must match the ids in the
 * packaged resources.
 */
package app.bootstrap;

/**
 * Resource ids.
 */
public abstract class StringResIds {
    public static final int TITLE_STRING = 0x7f120002;
    public static final int CANCEL_STRING = 0x7f120004;
    public static final int CONFIRM_STRING = 0x7f12000e;
    public static final int ERROR_STRING = 0x7f12000f;
}
