package media;

/**
 * A local media file for Glide to load, by its path.
 */
public class MediaModel {
    public final String path;

    public MediaModel(String path) {
        this.path = path;
    }
}
