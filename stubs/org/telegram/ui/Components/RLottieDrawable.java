/*
 * A drawable with an animation's size whose start only sets a flag, so no frame ever advances.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stands in for the native Lottie renderer's drawable (Telegram's RLottie, native code that no
 * registry serves): it keeps the animation's size and draws a plain circle in its place.
 */
public class RLottieDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    boolean running;

    /**
     * Ignores the raw resource, name, precache flag and color replacements.
     */
    public RLottieDrawable(Context context, int rawRes, String name, int width, int height, boolean precache, int[] colorReplacement) {
        this.width = width;
        this.height = height;
        paint.setColor(0xFF1E88E5);
    }

    public void start() {
        running = true;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(),
                Math.min(getBounds().width(), getBounds().height()) / 2f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
