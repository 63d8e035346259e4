package com.chat.uikit.wallet;

import android.app.Activity;
import android.app.AlertDialog;

import app.ids.StringRes;

/** Asks the user to confirm a money action; the action runs only on the confirm button. */
public final class ConfirmGate {
    private ConfirmGate() {
    }

    public static void runIfConfirmed(Activity activity, Runnable action) {
        new AlertDialog.Builder(activity)
                .setMessage(StringRes.walletConfirmMessage)
                .setPositiveButton(StringRes.walletConfirm, (dialog, which) -> action.run())
                .setNegativeButton(StringRes.cancel, null)
                .show();
    }
}
