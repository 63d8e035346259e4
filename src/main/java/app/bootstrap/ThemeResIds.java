/*
 * Holds a single fixed resource id constant, PAGE_LAYOUT.
 */
package app.bootstrap;

/**
 * Resource ids.
 */
public abstract class ThemeResIds {
    public static final int PAGE_LAYOUT = 0x7f040002;
}
