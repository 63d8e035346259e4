package com.chat.uikit.wallet;

import android.app.Activity;
import android.view.View;

/** A screen's own toolbar: a tap on it goes back. */
public final class ToolbarHelper {
    private ToolbarHelper() {
    }

    public static void setup(Activity activity, View toolbar) {
        toolbar.setOnClickListener(v -> activity.onBackPressed());
    }
}
