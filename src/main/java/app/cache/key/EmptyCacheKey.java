/*
 * Glide cache key singleton that adds nothing to the disk cache digest, and whose equality falls
 * back to identity, which the single shared instance keeps consistent.
 */
package app.cache.key;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptyCacheKey implements Key {

    private EmptyCacheKey() {
    }

    public static EmptyCacheKey getInstance() {
        return INSTANCE;
    }

    private static final EmptyCacheKey INSTANCE = new EmptyCacheKey();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
