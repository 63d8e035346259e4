/*
 * Holds two layout resource id constants, ITEM_LAYOUT and HEADER_LAYOUT, as fixed integers.
 */
package app.bootstrap;

/**
 * Resource ids.
 */
public abstract class LayoutResIds {
    public static final int ITEM_LAYOUT = 0x7f030003;
    public static final int HEADER_LAYOUT = 0x7f030004;
}
