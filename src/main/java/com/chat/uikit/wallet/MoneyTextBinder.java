package com.chat.uikit.wallet;

import android.widget.TextView;

import com.chat.uikit.R;

/** The look of the wallet's and real-name screens' action buttons and notes. */
public final class MoneyTextBinder {
    private MoneyTextBinder() {
    }

    public static void bindButton(TextView button) {
        ViewUtils.applyButtonStyle(button);
    }

    public static void bindText(TextView text) {
        text.setTextColor(text.getContext().getColor(R.color.muted));
    }
}
