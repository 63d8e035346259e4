/*
 * Interpolates an animation curve from evenly spaced samples. Inputs inside (0,1) are blended
 * linearly between the two enclosing samples, and inputs at or beyond the ends are clamped to 0
 * and 1.
 */
package ui.animation;

import android.view.animation.Interpolator;

abstract class LookupInterpolator implements Interpolator {
    private final float stepSize;
    private final float[] values;

    public LookupInterpolator(float[] values) {
        this.values = values;
        // At least two values are needed. Five values give a step of 0.25.
        stepSize = 1.0f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // With five values, input 0.6 gives position 2, quantized 0.5 and weight 0.4.
        final int position = Math
                .min((int) (input * (values.length - 1)), values.length - 2);
        final float quantized = position * stepSize;
        final float diff = input - quantized;
        final float weight = diff / stepSize;
        return values[position] + weight
                * (values[position + 1] - values[position]);
    }
}
