package app.resource;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.s_2;

import loader.ModelLoader;
import loader.Options;

public class DrawableLoader implements ModelLoader {
    @Override // loader.ModelLoader
    public boolean handles(Object obj, Options options) {
        return handlesDrawable((Drawable) obj, options);
    }

    @Override // loader.ModelLoader
    public s_2 load(Object obj, int i, int i2, Options options) {
        return loadDrawable((Drawable) obj, i, i2, options);
    }

    public s_2 loadDrawable(Drawable drawable, int i, int i2, Options options) {
        return DrawableResource.wrap(drawable);
    }

    public boolean handlesDrawable(Drawable drawable, Options options) {
        return true;
    }
}
