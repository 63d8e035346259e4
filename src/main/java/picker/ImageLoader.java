/*
 * Opens the system content picker for one item of the given MIME type and hands the listener a
 * copy of it in the app's cache directory. chooseImage registers a one-off result callback and
 * launches it. That callback unregisters itself, copies the content with copyToCache and reports
 * either a one-element list of MediaItem or a cancel. The maxCount, crop, camera and original
 * arguments are not read.
 */
package picker;

import android.net.Uri;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.chat.base.glide.ChooseMimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a picture with the system's picker and hands it over as a file in the app's
 * cache (one item; the count, crop and camera options are not offered by the system picker).
 */
public final class ImageLoader {
    public interface ChooseListener {
        void onResult(List mediaSelectedList);

        void onCancel();
    }

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void chooseImage(ComponentActivity activity, int maxCount, boolean crop, ChooseMimeType mimeType,
                            boolean camera, boolean original, ChooseListener listener) {
        // A lambda cannot refer to the local it is being assigned to, so the launcher sits in a
        // one-slot array that the callback reads once the result arrives.
        ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        // Registering through the registry without a lifecycle owner needs a unique key and a
        // manual unregister, and the nanoTime suffix gives each call its own key.
        launcher[0] = activity.getActivityResultRegistry().register("picker." + System.nanoTime(),
                new ActivityResultContracts.GetContent(), uri -> {
                    launcher[0].unregister();
                    // A null uri, as when the user backs out, and a failed copy both end in
                    // onCancel.
                    File file = uri == null ? null : copyToCache(activity, uri);
                    if (file == null) {
                        listener.onCancel();
                        return;
                    }
                    List<MediaItem> items = new ArrayList<>();
                    items.add(new MediaItem(file.getAbsolutePath()));
                    listener.onResult(items);
                });
        launcher[0].launch(mimeType.mimeType);
    }

    private static File copyToCache(ComponentActivity activity, Uri uri) {
        // Only the file-name part of the last segment is kept, so separators in it can't add
        // directories. The millisecond prefix on the next line keeps repeated picks of the same
        // name apart.
        String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        File file = new File(activity.getCacheDir(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return file;
        } catch (Exception e) {
            Log.e("ImageLoader", "Could not copy picked content to cache", e);
            // A partly written copy is removed before failure is reported.
            file.delete();
            return null;
        }
    }
}
