/*
 * Static helpers that set view properties and start ViewPropertyAnimator or ValueAnimator runs;
 * they keep no state, so each call acts only on the views passed in, and some build on others, as
 * setAmountText does on setAmount and fadeInView.
 */
package com.chat.uikit.wallet;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Small view effects of the wallet, team and real-name screens: press feedback, entry animations, amount texts, button and card styles. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Shrinks the view a little while it is pressed. */
    public static void applyPressEffect(View view) {
        // Replaces any touch listener set before; returning false leaves the event unconsumed, so
        // the view's own click handling still runs.
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Pressed: 96% size over 80 ms; up or cancel restores full size over the same
                // time.
                v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(80).start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(80).start();
            }
            return false;
        });
    }

    public static void applyPressFeedback(View view) {
        applyPressEffect(view);
    }

    public static void fadeInView(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200).start();
    }

    public static void slideInView(View view) {
        view.setAlpha(0f);
        // 16 dp in pixels: at a density of 3 the view starts 48 px lower and rises into place.
        view.setTranslationY(view.getResources().getDisplayMetrics().density * 16);
        view.animate().alpha(1f).translationY(0f).setDuration(220).start();
    }

    /** Shows the view at full strength and briefly pulses it. */
    public static void highlight(View view) {
        view.setAlpha(1f);
        view.animate().scaleX(1.02f).scaleY(1.02f).setDuration(100)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()).start();
    }

    public static void setActive(View view, boolean active) {
        view.setSelected(active);
        // GONE rather than INVISIBLE, so an inactive view also gives up its space in the layout.
        view.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    public static void setAmount(TextView view, String amount) {
        view.setText(amount == null ? "" : amount);
    }

    public static void setAmountText(TextView view, String amount) {
        setAmount(view, amount);
        fadeInView(view);
    }

    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }

    /** The success view of a sent amount: the amount, then its detail line and buttons shown. */
    public static void setAmountViews(TextView amountView, TextView detailView, String amount, View first, View second) {
        setAmountText(amountView, amount);
        detailView.setVisibility(View.VISIBLE);
        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.VISIBLE);
    }

    public static void animateIn(View view) {
        view.setAlpha(0f);
        // 24 is in pixels here, not scaled by density as in slideInView.
        view.setTranslationY(24f);
        view.animate().alpha(1f).translationY(0f).setDuration(250).start();
    }

    public static void animateNumber(TextView view, long value) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, value);
        animator.setDuration(600);
        // Each frame shows the animated float rounded to a whole number, so for 200 the text
        // counts up from 0 to 200 over 600 ms.
        animator.addUpdateListener(a -> view.setText(String.valueOf(Math.round((float) a.getAnimatedValue()))));
        animator.start();
        // Set at once to the final value; the animator's frames then overwrite it until the last
        // frame shows the rounded end value.
        view.setText(String.valueOf(value));
    }

    public static void animatePopIn(View view) {
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    public static void animatePulse(View view) {
        // Grows to 105% in 120 ms, then the end action shrinks it back in another 120 ms.
        view.animate().scaleX(1.05f).scaleY(1.05f).setDuration(120)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(120).start()).start();
    }

    public static void applyButtonStyle(View view) {
        view.setBackgroundResource(com.chat.uikit.R.drawable.bg_button_primary);
        // Only text views get the white text; any other view gets just the background.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(0xFFFFFFFF);
        }
    }

    public static void applyCardStyle(View view) {
        view.setBackgroundResource(com.chat.uikit.R.drawable.bg_card);
    }
}
