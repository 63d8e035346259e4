package app.camera.crop;

import androidx.annotation.NonNull;
import androidx.camera.core.h2_2;

/**
 * Base class for immutable {@link h2_2} values.
 */
public abstract class Rect2 implements h2_2 {

    /**
     * Creates a new instance with the given value.
     */
    @NonNull
    public static h2_2 create(float left, float top, float right, float bottom) {
        return new ImmutableRect(left, top, right, bottom);
    }

    /**
     * Copies values from the given {@link h2_2} instance.
     *
     * @param rect the rect to copy from.
     */
    @NonNull
    public static h2_2 copyOf(@NonNull h2_2 rect) {
        return new ImmutableRect(rect.d(), rect.a(), rect.c(), rect.b());
    }

    @Override
    public abstract float a();

    @Override
    public abstract float b();

    @Override
    public abstract float c();

    @Override
    public abstract float d();

}
