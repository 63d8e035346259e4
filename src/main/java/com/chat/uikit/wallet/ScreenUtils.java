package com.chat.uikit.wallet;

import android.app.Activity;
import android.view.View;

/** Keeps a header clear of the status bar: pads its top by the status bar's height. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static void adaptView(Activity activity, View view) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
