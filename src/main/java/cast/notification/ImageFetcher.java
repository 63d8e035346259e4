/*
 * Loads an image from an http(s) address or a content-resolver URI on a shared background thread.
 * It can scale the image to the image hints, then posts the result to the main thread. A
 * generation counter, raised by each load and by clear, lets only the latest request reach the
 * callback.
 */
package cast.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.framework.media.ImageHints;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Loads the artwork of the playing item off the main thread and hands the bitmap (null when it
// cannot be read) to its callback on the main thread; a newer load or clear() drops an older one.
final class ImageFetcher {

    interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * One thread shared by all fetchers, so loads run one at a time in the order they were
     * submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final ImageHints imageHints;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback callback;
    /**
     * A load keeps the value it raised this counter to, and deliver accepts a result only if the
     * counter still matches. Example: load(A) takes 1 and load(B) takes 2. A's bitmap then arrives
     * with 1, which does not match 2, so it is dropped.
     */
    private int generation;

    ImageFetcher(Context context) {
        this(context, null);
    }

    ImageFetcher(Context context, ImageHints imageHints) {
        this.context = context;
        this.imageHints = imageHints;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void load(Uri uri) {
        final int current = ++generation;
        // A null URI delivers null at once on the caller's thread. It still raises the generation,
        // so any pending load is dropped.
        if (uri == null) {
            deliver(current, null);
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = read(uri);
            mainHandler.post(() -> deliver(current, bitmap));
        });
    }

    void clear() {
        generation++;
    }

    private void deliver(int loadGeneration, Bitmap bitmap) {
        if (loadGeneration == generation && callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }

    private Bitmap read(Uri uri) {
        String scheme = uri.getScheme();
        try (InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(uri.toString()).openStream()
                : context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Scales only when both hint dimensions are positive, otherwise keeping the decoded
            // size. Scaling stretches to exactly those dimensions without keeping the aspect
            // ratio.
            if (bitmap != null && imageHints != null && imageHints.getWidthInPixels() > 0
                    && imageHints.getHeightInPixels() > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, imageHints.getWidthInPixels(),
                        imageHints.getHeightInPixels(), true);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
