/*
 * For a StateListDrawable whose current state is a BitmapDrawable with a bitmap, builds a
 * TaskResult holding a mode, the bitmap's width and height, and its bytes. Otherwise it returns
 * null. Backgrounds use mode 0 and drawables use mode 1.
 */
package com.tencent.bugly.proguard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.Nullable;

public class StateListDrawableConverter extends DrawableConverter {
    @Nullable
    @Override
    public TaskResult convertBackground(@Nullable Drawable drawable) {
        return extractState(drawable, 0);
    }

    @Nullable
    @Override
    public TaskResult convertDrawable(@Nullable Drawable drawable) {
        return extractState(drawable, 1);
    }

    public final TaskResult extractState(@Nullable Drawable drawable, int mode) {
        // instanceof is false for null, so a null drawable yields null, as does any other drawable
        // type or a missing bitmap.
        if (drawable instanceof StateListDrawable) {
            Drawable current = drawable.getCurrent();
            if (current instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) current).getBitmap();
                if (bitmap != null) {
                    return new TaskResult(mode, bitmap.getWidth(), bitmap.getHeight(), BitmapUtils.toBytes(bitmap), "");
                }
            }
        }
        return null;
    }
}
