package picker;

/** A picked file, as a local path. */
public class MediaItem {
    public String path;

    public MediaItem(String path) {
        this.path = path;
    }
}
