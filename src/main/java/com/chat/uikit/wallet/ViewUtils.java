package com.chat.uikit.wallet;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Small view effects of the wallet, team and real-name screens: a pressed look, a fade-and-rise
 * entry, a counting number, a pop-in and a pulse.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void applyPressEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(80).start();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(80).start();
            }
            return false;
        });
    }

    public static void animateIn(View view) {
        view.setAlpha(0f);
        view.setTranslationY(24f);
        view.animate().alpha(1f).translationY(0f).setDuration(250).start();
    }

    public static void animateNumber(TextView view, long value) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, value);
        animator.setDuration(600);
        animator.addUpdateListener(a -> view.setText(String.valueOf(Math.round((float) a.getAnimatedValue()))));
        animator.start();
        view.setText(String.valueOf(value));
    }

    public static void animatePopIn(View view) {
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    public static void animatePulse(View view) {
        view.animate().scaleX(1.05f).scaleY(1.05f).setDuration(120)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(120).start()).start();
    }

    public static void applyButtonStyle(View view) {
        view.setBackgroundResource(com.chat.uikit.R.drawable.bg_button_primary);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(0xFFFFFFFF);
        }
    }

    public static void applyCardStyle(View view) {
        view.setBackgroundResource(com.chat.uikit.R.drawable.bg_card);
    }
}
