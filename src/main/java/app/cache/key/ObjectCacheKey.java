/*
 * Glide cache key wrapping any non-null object; its disk digest, equality and hash all come from
 * that object, so keys built from equal values match the same cache entry.
 */
package app.cache.key;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class ObjectCacheKey implements Key {

    private final Object value;

    public ObjectCacheKey(Object value) {
        // Null is rejected here, so later methods never check for it.
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest uses only the toString text in Key.CHARSET, so it can differ for objects that
        // are equal.
        messageDigest.update(value.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ObjectCacheKey) {
            ObjectCacheKey otherKey = (ObjectCacheKey) other;
            return value.equals(otherKey.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + value + "";
    }
}
