/*
 * Keeps at most one non-cancelable progress dialog per screen; showLoading opens and records it
 * and hideLoading removes and dismisses it, so the two calls pair up per screen.
 */
package com.chat.uikit.wallet;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/** One modal progress indicator per screen while a wallet request runs. */
public final class LoadingHelper {
    /**
     * Keyed weakly by screen; a key present means showLoading ran for that screen and hideLoading
     * has not run since.
     */
    private static final Map<Activity, ProgressDialog> DIALOGS = new WeakHashMap<>();

    private LoadingHelper() {
    }

    public static void showLoading(Activity activity) {
        if (activity.isFinishing() || DIALOGS.containsKey(activity)) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        DIALOGS.put(activity, dialog);
    }

    public static void hideLoading(Activity activity) {
        // Removing first lets a later showLoading open a fresh dialog; a screen with nothing
        // recorded is left as it is.
        ProgressDialog dialog = DIALOGS.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
