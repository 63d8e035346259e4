package com.chat.uikit.wallet;

import android.app.Activity;
import android.widget.Toast;

import com.chat.uikit.wallet.entity.WalletAccount;

import app.ids.StringRes;
import app.net.SimpleCallback;

import wallet.WalletModel;

/**
 * The wallet's guard on money actions: the action runs only once the server's wallet account says
 * a payment password is set. Anything else (no account, no password, a failed request) stops it.
 */
public final class WalletGate {
    private WalletGate() {
    }

    public static boolean check(WalletAccount account) {
        return account != null && account.has_tx_password;
    }

    public static void runGuarded(Activity activity, Runnable action) {
        WalletModel.getInstance().getWalletAccount(new SimpleCallback<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount account) {
                if (activity.isFinishing()) {
                    return;
                }
                if (check(account)) {
                    action.run();
                } else {
                    Toast.makeText(activity, StringRes.txPasswordNotSet, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
