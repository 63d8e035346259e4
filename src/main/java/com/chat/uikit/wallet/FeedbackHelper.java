package com.chat.uikit.wallet;

import android.app.Activity;
import android.view.HapticFeedbackConstants;

/** Touch feedback of the red packet screen: a tap, the success of a send and its end. */
public final class FeedbackHelper {
    private FeedbackHelper() {
    }

    public static void playHaptic(Activity activity) {
        activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    public static void showSuccessFeedback(Activity activity) {
        LoadingHelper.hideLoading(activity);
        activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    public static void onSuccessDismissed(Activity activity) {
        LoadingHelper.hideLoading(activity);
    }
}
