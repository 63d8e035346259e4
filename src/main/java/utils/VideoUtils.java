package utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.bootstrap.AppBootstrap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Reads a local video's length and makes its cover picture. */
public class VideoUtils {
    private static final VideoUtils INSTANCE = new VideoUtils();

    private VideoUtils() {
    }

    public static VideoUtils getInstance() {
        return INSTANCE;
    }

    /** The video's length in milliseconds (0 when the file tells none). */
    public long getVideoDuration(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } finally {
            retriever.release();
        }
    }

    /** Writes the video's first frame as a JPEG beside the app's cache and returns its path; null without a frame. */
    public String getVideoCover(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) return null;
            File cover = new File(AppBootstrap.getInstance().getContext().getCacheDir(),
                    new File(path).getName() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            return cover.getAbsolutePath();
        } finally {
            retriever.release();
        }
    }
}
