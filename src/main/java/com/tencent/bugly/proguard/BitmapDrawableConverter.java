/*
 * Extracts the bitmap of a BitmapDrawable into a TaskResult with its width, height and bytes from
 * BitmapUtils, tagging background conversions with id 0 and drawable conversions with id 1.
 */
package com.tencent.bugly.proguard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public class BitmapDrawableConverter extends DrawableConverter {
  @Override
  @Nullable
  public TaskResult convertBackground(@Nullable Drawable drawable) {
    return convert(drawable, 0);
  }

  public final TaskResult convert(@Nullable Drawable drawable, int taskId) {
    if (drawable instanceof BitmapDrawable) {
      Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
      if (bmp != null) {
        return new TaskResult(taskId, bmp.getWidth(), bmp.getHeight(), BitmapUtils.toBytes(bmp), "");
      }
    }
    // Null drawables, other drawable types and a missing bitmap all give null.
    return null;
  }

  @Override
  @Nullable
  public TaskResult convertDrawable(@Nullable Drawable drawable) {
    return convert(drawable, 1);
  }
}
