/*
 * Creates ByteCodec compressors: a GzipCompressor by default or for type 2, a ZipCompressor for
 * type 1 or when the secondary one is asked for.
 */
package com.tencent.bugly.proguard;

public class ProviderFactory {

    public static ZipCompressor secondaryProvider;
    public static GzipCompressor primaryProvider;

    public static ByteCodec createDefault() {
        return new GzipCompressor();
    }

    public static ByteCodec createByType(int type) {
        if (type == 1) {
            return new ZipCompressor();
        }
        if (type == 2) {
            return new GzipCompressor();
        }
        // Any other type, including 0 or a negative value, yields null, so callers of createByType
        // must check the result.
        return null;
    }

    public static ByteCodec createSecondary() {
        return new ZipCompressor();
    }
}
