/*
 * Handles the reply to adding or updating a withdrawal account and closes the edit screen on
 * success. The result is cast to WalletWithdrawAccount, whose existing flag chooses between an
 * already-exists message and an added message; failure shows the server's message and keeps the
 * form open.
 */
package com.chat.uikit.wallet;

import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

import app.net.SimpleCallback;

import app.ids.StringRes;

class WithdrawAccountSaveCallback implements SimpleCallback {
    final WithdrawAccountEditActivity owner;

    WithdrawAccountSaveCallback(WithdrawAccountEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        handleSuccess((WalletWithdrawAccount) result);
    }

    @Override
    public void onFailure(int code, String msg) {
        owner.showToast(msg);
    }

    public void handleSuccess(WalletWithdrawAccount account) {
        owner.showToast(account.existing ? owner.getString(StringRes.withdraw_account_exists) : owner.getString(StringRes.withdraw_account_added));
        owner.finish();
    }
}
