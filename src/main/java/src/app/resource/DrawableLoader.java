/*
 * A Glide resource decoder that accepts any Drawable and passes it through unchanged, wrapped as a
 * resource, ignoring the requested width, height and options. The untyped interface methods cast
 * their argument and forward to the typed ones.
 */
package app.resource;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;


public class DrawableLoader implements ResourceDecoder {
    @Override // ResourceDecoder
    public boolean handles(Object obj, Options options) {
        return handlesDrawable((Drawable) obj, options);
    }

    @Override // ResourceDecoder
    public Resource decode(Object obj, int i, int i2, Options options) {
        return loadDrawable((Drawable) obj, i, i2, options);
    }

    public Resource loadDrawable(Drawable drawable, int i, int i2, Options options) {
        return DrawableResource.wrap(drawable);
    }

    public boolean handlesDrawable(Drawable drawable, Options options) {
        return true;
    }
}
