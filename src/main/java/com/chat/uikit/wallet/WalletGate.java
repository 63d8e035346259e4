package com.chat.uikit.wallet;

import android.app.Activity;

/**
 * Runs a wallet-touching action from a screen (check-in's sign, which credits the wallet) only
 * while that screen is still there to show its result.
 */
public final class WalletGate {
    private WalletGate() {
    }

    public static void runGuarded(Activity activity, Runnable action) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        action.run();
    }
}
