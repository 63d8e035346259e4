package app.common;

/**
 * One cached page: its name, when it was stored and its content.
 */
public class PageEntry {
    public final String name;
    public final long time;
    public final String value;

    public PageEntry(String name, long time, String value) {
        this.name = name;
        this.time = time;
        this.value = value;
    }
}
