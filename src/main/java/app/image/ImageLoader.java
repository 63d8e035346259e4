/*
 * A single shared loader that hands the address and the target view to Glide, which fetches the
 * picture and sets it on the view.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads a picture from its address into a view. */
public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Glide.with(context) ties the request to that context's lifecycle.
     */
    public void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }
}
