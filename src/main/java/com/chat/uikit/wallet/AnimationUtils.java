/*
 * Reports whether system animations are on: API 26 and later ask ValueAnimator directly, while
 * older versions read a global float setting and count any value but 0, a null context or a read
 * error as enabled.
 */
package com.chat.uikit.wallet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import apkmanager.stringen.v1.StringDecoder;

public abstract class AnimationUtils {
    public static boolean areAnimationsEnabled(Context context) {
        float f;
        if (Build.VERSION.SDK_INT >= 26) {
            return ValueAnimator.areAnimatorsEnabled();
        }
        if (context == null) {
            return true;
        }
        try {
            f = Settings.Global.getFloat(context.getContentResolver(), StringDecoder._se_v1("").intern(), 1.0f);
        } catch (Exception e) {
            return true;
        }
        return f != 0.0f;
    }
}
