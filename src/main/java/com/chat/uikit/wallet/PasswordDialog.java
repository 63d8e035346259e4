package com.chat.uikit.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import app.ids.StringRes;

/**
 * A dialog that asks for one secret (the payment password or a verify code) under a title and hands
 * the text to the callback on confirm; an empty entry is not handed on.
 */
public final class PasswordDialog {
    private PasswordDialog() {
    }

    public interface Callback {
        void onInput(String text);
    }

    public static AlertDialog show(Activity activity, String title, Callback callback) {
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(StringRes.walletConfirm, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    if (!text.isEmpty()) {
                        callback.onInput(text);
                    }
                })
                .setNegativeButton(StringRes.cancel, null)
                .show();
    }
}
