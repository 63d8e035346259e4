package com.tencent.bugly.proguard;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/** Reads the bitmap size a view's background or content drawable holds, for the drawable kinds it knows. */
public abstract class DrawableConverter {

    /** One converter of each kind is registered. */
    public String getKey() {
        return getClass().getName();
    }

    @Nullable
    public abstract TaskResult convertBackground(@Nullable Drawable drawable);

    @Nullable
    public abstract TaskResult convertDrawable(@Nullable Drawable drawable);
}
