package com.tencent.bugly.proguard;

import android.graphics.Bitmap;

/** Bitmap facts for the oversized-bitmap report. */
public class BitmapUtils {

    /** The bytes the bitmap's pixels take. */
    public static long toBytes(Bitmap bitmap) {
        return bitmap == null ? 0L : bitmap.getAllocationByteCount();
    }
}
