/*
 * Mutable value holder for four edge coordinates, a padding and an enabled flag, compared and
 * hashed by all six fields.
 */
package app.ui;

import com.google.android.gms.common.internal.Objects;

public final class ViewBounds {

    public boolean enabled;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int padding;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ViewBounds)) {
            return false;
        }
        ViewBounds other = (ViewBounds) o;
        return left == other.left && top == other.top && right == other.right && bottom == other.bottom && padding == other.padding && enabled == other.enabled;
    }

    /**
     * Hashes the same six fields equals compares, so equal instances hash alike; changing a field
     * changes the hash.
     */
    @Override
    public final int hashCode() {
        return Objects.hashCode(left, top, right, bottom, padding, enabled);
    }
}
