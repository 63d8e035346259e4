/*
 * Produces blurred and tinted images. The blur shrinks a bitmap, runs the RenderScript blur
 * intrinsic on the small copy and logs before and after. The tint loads a drawable, sets SRC_IN
 * tinting and attaches a color state list taken from a color resource, a theme attribute or a
 * fixed color; which of the last two applies depends on the public wrapper called.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import apkmanager.stringen.v1.StringDecoder;

public abstract class ImageEffects {

    private static final com.google.android.gms.cast.internal.Logger logger = new com.google.android.gms.cast.internal.Logger(StringDecoder.xorDecode("")
            .intern());

    /**
     * The result keeps the reduced size, not the input's, and the 7.5 radius is measured in its
     * pixels.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float scaleX, float scaleY) {
        com.google.android.gms.cast.internal.Logger logger = ImageEffects.logger;
        Object[] info = { bitmap, Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()) };
        logger.d(StringDecoder.xorDecode("")
                .intern(), info);
        // the blur runs on a copy scaled down to a quarter of the size
        int targetWidth = Math.round(bitmap.getWidth() * 0.25f);
        // Example: 401x300 gives 100x75, and 2x2 gives 1x1 since 0.5 rounds up; a side under 2
        // pixels rounds to 0 and bitmap creation throws.
        int targetHeight = Math.round(bitmap.getHeight() * 0.25f);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
        Bitmap blurredBitmap = Bitmap.createBitmap(targetWidth, targetHeight, scaledBitmap.getConfig());
        RenderScript renderScript = RenderScript.create(context);
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, scaledBitmap);
        Allocation outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, inputAllocation.getElement());
        blurScript.setInput(inputAllocation);
        blurScript.setRadius(7.5f);
        blurScript.forEach(outputAllocation);
        // Pixels are copied out before the context is destroyed, since both allocations belong to
        // that context.
        outputAllocation.copyTo(blurredBitmap);
        renderScript.destroy();
        com.google.android.gms.cast.internal.Logger logger2 = ImageEffects.logger;
        Object[] info2 = { scaledBitmap, Integer.valueOf(targetWidth), Integer.valueOf(targetHeight) };
        logger2.d(StringDecoder.xorDecode("")
                .intern(), info2);
        return blurredBitmap;
    }

    public static Drawable tintDrawableWithWhite(Context context, int colorRes, int drawableRes) {
        return tintDrawable(context, colorRes, drawableRes, 0, android.R.color.white);
    }

    public static Drawable tintDrawableWithForeground(Context context, int colorRes, int drawableRes) {
        return tintDrawable(context, colorRes, drawableRes, android.R.attr.colorForeground, 0);
    }

    /**
     * A non-zero colorRes is used as is; otherwise colorAttr is tried before colorDefault, and the
     * single color becomes an enabled/disabled pair.
     */
    private static Drawable tintDrawable(Context context, int colorRes, int drawableRes, int colorAttr, int colorDefault) {
        int color;
        ColorStateList colorStateList;
        // mutate() keeps the tint off other drawables loaded from the same resource, which would
        // otherwise share state.
        Drawable drawable = DrawableCompat.wrap(context.getResources().getDrawable(drawableRes).mutate());
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        if (colorRes != 0) {
            colorStateList = ContextCompat.getColorStateList(context, colorRes);
        } else {
            if (colorAttr != 0) {
                TypedArray typedArray2 = context.obtainStyledAttributes(new int[] { colorAttr });
                // An attribute absent from the theme yields 0, a transparent tint; the array is
                // recycled once read.
                color = typedArray2.getColor(0, 0);
                typedArray2.recycle();
            } else {
                color = ContextCompat.getColor(context, colorDefault);
            }
            // disabled state gets the same color at half alpha
            colorStateList = new ColorStateList(new int[][] { { android.R.attr.state_enabled }, { -android.R.attr.state_enabled } }, new int[] { color, androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0x80) });
        }
        // State sets are matched first to last, so an enabled view takes the full color and any
        // other state the 0x80 alpha copy.
        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }
}
