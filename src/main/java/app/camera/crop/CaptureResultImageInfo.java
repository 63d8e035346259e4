package app.camera.crop;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.l2_2;
import androidx.camera.core.impl.p_2;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.core.t0_2;

public final class CaptureResultImageInfo implements t0_2 {

    private final p_2 delegate;

    public CaptureResultImageInfo(@NonNull p_2 delegate) {
        this.delegate = delegate;
    }

    /**
     * Always returns 0.
     */
    @Override
    public int getRotationDegrees() {
        return 0;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The return value will reuse the implementation in {@link p_2#c()}.
     */
    @NonNull
    @Override
    public l2_2 c() {
        return delegate.c();
    }

    // Converts the delegate's flash value into a flash state.
    @Override
    public int a() {
        return delegate.a().toFlashState();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The return value will reuse the implementation in {@link p_2#d()}.
     */
    @Override
    public long d() {
        return delegate.d();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to {@link p_2#b(ExifData.b_2)}.
     */
    @Override
    public void b(@NonNull ExifData.b_2 exifData) {
        delegate.b(exifData);
    }

    @NonNull
    public p_2 getDelegate() {
        return delegate;
    }

}
