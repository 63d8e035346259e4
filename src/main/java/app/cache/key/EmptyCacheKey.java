package app.cache.key;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;

import cachekey.CacheKey;

public final class EmptyCacheKey implements CacheKey {

    private EmptyCacheKey() {
    }

    public static EmptyCacheKey getInstance() {
        return INSTANCE;
    }

    private static final EmptyCacheKey INSTANCE = new EmptyCacheKey();

    @Override
    public void updateDigest(MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
