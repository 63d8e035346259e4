/*
 * Holds four fixed float edges and exposes them through accessors inherited from Rect2: a() yields
 * top, b() bottom, c() right and d() left. Equality and hashing work on the raw bit patterns of
 * those floats, so a value from any Rect2 subclass is compared through the same accessor mapping.
 */
package app.camera.crop;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

/**
 * An immutable implementation of {@link androidx.camera.core.h2_2}.
 */
final class ImmutableRect extends Rect2 {

    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    ImmutableRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public float a() {
        return top;
    }

    @Override
    public float b() {
        return bottom;
    }

    @Override
    public float c() {
        return right;
    }

    @Override
    public float d() {
        return left;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Rect2) {
            Rect2 other = (Rect2) o;
            // Comparing bits makes NaN equal NaN and keeps 0.0 and -0.0 apart, unlike ==.
            if (Float.floatToIntBits(left) == Float.floatToIntBits(other.d())
                    && Float.floatToIntBits(top) == Float.floatToIntBits(other.a())
                    && Float.floatToIntBits(right) == Float.floatToIntBits(other.c())
                    && Float.floatToIntBits(bottom) == Float.floatToIntBits(other.b())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the edge bits in left, top, right, bottom order, multiplying by 1000003 between
        // steps, so rects that equals accepts hash alike.
        return (((Float.floatToIntBits(left) ^ 0xf4243) * 1000003 ^ Float.floatToIntBits(top)) * 1000003
                ^ Float.floatToIntBits(right)) * 1000003 ^ Float.floatToIntBits(bottom);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the edges in left, top, right, bottom order between decoded separators.
        return StringDecoder._se_v1("")
                .intern() + d() + StringDecoder._se_v1("")
                .intern() + a() + StringDecoder._se_v1("")
                .intern() + c()
                + StringDecoder._se_v1("")
                .intern() + b() + StringDecoder._se_v1("")
                .intern();
    }
}
