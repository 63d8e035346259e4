package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stands in for the native Lottie renderer's view (Telegram's RLottie): shows the stand-in
 * drawable and starts it when asked to play.
 */
public class RLottieImageView extends ImageView {
    private RLottieDrawable drawable;
    boolean autoRepeat;

    public RLottieImageView(Context context) {
        super(context);
    }

    public RLottieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
    }

    public void setAnimation(RLottieDrawable drawable) {
        this.drawable = drawable;
        setImageDrawable(drawable);
    }

    public void playAnimation() {
        if (drawable != null) drawable.start();
    }
}
