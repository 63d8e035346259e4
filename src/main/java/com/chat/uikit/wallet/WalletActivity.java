/*
 * Wallet home screen: each resume fetches the account from WalletModel and fills in the balance,
 * available amount, transaction-password status and real-name status, or turns the balance card
 * into a retry button on failure. Row taps open the related screens. Withdrawal goes through
 * WalletGate.runGuarded first. Transfer and red packet first pick a contact with
 * startActivityForResult, and onActivityResult then opens the send screen for the returned uid.
 * The last loaded account decides which mode TxPasswordActivity starts in, and the eye icon masks
 * the balance text without another fetch.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.H7d278fb7;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.contacts.ChooseContactsActivity;
import com.chat.uikit.realname.RealNameActivity;
import com.chat.uikit.wallet.entity.WalletAccount;

import app.net.SimpleCallback;

import app.ids.DrawableIds;
import app.ids.StringRes;

import app.databinding.WalletBinding;

import wallet.WalletModel;

public class WalletActivity extends WKBaseActivity<WalletBinding> {

    /**
     * Last account from a successful load; null before the first one.
     */
    private WalletAccount walletAccount;
    /**
     * Survives reloads, so a refresh while hidden keeps the balance masked.
     */
    private boolean balanceHidden = false;
    /**
     * Formatted balance kept so unmasking can restore it without another fetch; empty until the
     * first successful load.
     */
    private String balanceText = "";

    @Override
    protected WalletBinding getViewBinding() {
        return WalletBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.walletTitle);
    }

    @Override
    protected void initView() {
        wkVBinding.balanceEyeIv.setOnClickListener(this::onToggleBalanceClick);

        wkVBinding.rechargeLayout.setOnClickListener(this::onRechargeClick);

        wkVBinding.withdrawLayout.setOnClickListener(this::onWithdrawClick);

        wkVBinding.transferLayout.setOnClickListener(this::onTransferClick);

        wkVBinding.redPacketLayout.setOnClickListener(this::onRedPacketClick);

        wkVBinding.transactionRecordLayout.setOnClickListener(this::onTransactionRecordClick);

        wkVBinding.withdrawAccountLayout.setOnClickListener(this::onWithdrawAccountClick);

        wkVBinding.txPasswordLayout.setOnClickListener(this::onTxPasswordClick);

        wkVBinding.realNameLayout.setOnClickListener(this::onRealNameClick);
    }

    private void onToggleBalanceClick(View v) {
        toggleBalanceVisibility();
    }

    private void onRechargeClick(View v) {
        startActivity(new Intent(this, RechargeActivity.class));
    }

    private void onWithdrawClick(View v) {
        // openWithdraw is handed to WalletGate.runGuarded instead of being started here; whether
        // it runs is decided by that call.
        WalletGate.runGuarded(this, this::openWithdraw);
    }

    private void openWithdraw() {
        startActivity(new Intent(this, WithdrawActivity.class));
    }

    private void onTransferClick(View v) {
        // Transfer and red packet share the contact picker; only the request code tells
        // onActivityResult which screen to open next.
        chooseContactForTransfer(REQUEST_CHOOSE_FOR_TRANSFER);
    }

    private void onRedPacketClick(View v) {
        chooseContactForTransfer(REQUEST_CHOOSE_FOR_RED_PACKET);
    }

    private void onTransactionRecordClick(View v) {
        startActivity(new Intent(this, TransactionRecordActivity.class));
    }

    private void onWithdrawAccountClick(View v) {
        startActivity(new Intent(this, WithdrawAccountActivity.class));
    }

    private void onTxPasswordClick(View v) {
        Intent intent = new Intent(this, TxPasswordActivity.class);
        // Before the first successful load this is false, the same value as for an account without
        // a password.
        boolean hasPwd = walletAccount != null && walletAccount.has_tx_password;
        // Puts one of two mode values under the extra key; TxPasswordActivity reads its mode from
        // an intent extra and falls back when it is absent.
        intent.putExtra(H7d278fb7._se_v1("").intern(), hasPwd
                ? H7d278fb7._se_v1("").intern()
                : H7d278fb7._se_v1("").intern());
        startActivity(intent);
    }

    private void onRealNameClick(View v) {
        startActivity(new Intent(this, RealNameActivity.class));
    }

    /**
     * Request codes passed to chooseContactForTransfer and matched again in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_FOR_TRANSFER = 1001;
    private static final int REQUEST_CHOOSE_FOR_RED_PACKET = 1002;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the balance and statuses after the user returns from
        // recharge, withdraw or password screens.
        loadWalletAccount();
    }

    private void loadWalletAccount() {
        WalletModel.getInstance().getWalletAccount(new SimpleCallback<WalletAccount>() {
            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                wkVBinding.balanceTv.setText(H7d278fb7._se_v1("").intern());
                wkVBinding.availableBalanceTv.setText(StringRes.balanceLoadFailed);
                wkVBinding.balanceCard.setVisibility(View.VISIBLE);
                // The card becomes a retry button; inside this anonymous callback, retry calls the
                // activity's loadWalletAccount, which starts a fresh request with a new callback.
                wkVBinding.balanceCard.setOnClickListener(this::retry);
            }

            private void retry(View v) {
                loadWalletAccount();
            }

            @Override
            public void onSuccess(WalletAccount account) {
                walletAccount = account;
                // Uses the server's yuan string when present; only when it is null is the cent
                // amount formatted locally.
                balanceText = account.balance_yuan == null
                        ? WalletLedgerFormatter.formatAmountCents(account.balance_cents)
                        : account.balance_yuan;
                wkVBinding.balanceTv.setText(balanceHidden ? H7d278fb7._se_v1("").intern() : balanceText);

                // Available = balance minus frozen, clamped at 0. Example: a balance of 1000 cents
                // with 1500 frozen shows 0, not a negative amount.
                long available = Math.max(0, account.balance_cents - account.frozen_cents);
                wkVBinding.availableBalanceTv.setText(getString(StringRes.availableBalanceLabel)
                        + H7d278fb7._se_v1("").intern()
                        + WalletLedgerFormatter.formatAmountCents(available));

                wkVBinding.txPasswordTitleTv.setText(StringRes.txPasswordTitle);
                wkVBinding.txPasswordStatusTv.setText(account.has_tx_password
                        ? StringRes.txPasswordSetLabel
                        : StringRes.txPasswordNotSetLabel);

                // A null status is replaced by a fixed value before the comparisons; a value that
                // matches none of the three constants shows realnameStatusDefault.
                String status = account.realname_status != null ? account.realname_status : H7d278fb7._se_v1("").intern();
                if (status.equals(H7d278fb7._se_v1("").intern())) {
                    wkVBinding.realNameStatusTv.setText(StringRes.realnameStatusFirst);
                } else if (status.equals(H7d278fb7._se_v1("").intern())) {
                    wkVBinding.realNameStatusTv.setText(StringRes.realnameStatusSecond);
                } else if (status.equals(H7d278fb7._se_v1("").intern())) {
                    wkVBinding.realNameStatusTv.setText(StringRes.realnameStatusThird);
                } else {
                    wkVBinding.realNameStatusTv.setText(StringRes.realnameStatusDefault);
                }
                // After a successful load the card stays visible but is no longer clickable.
                wkVBinding.balanceCard.setVisibility(View.VISIBLE);
                wkVBinding.balanceCard.setOnClickListener(null);
                // Clearing the listener does not clear the clickable flag, so it is turned off
                // separately.
                wkVBinding.balanceCard.setClickable(false);
            }
        });
    }

    private void chooseContactForTransfer(int requestCode) {
        Intent chooseIntent = new Intent(this, ChooseContactsActivity.class);
        chooseIntent.putExtra(H7d278fb7._se_v1("").intern(), true);
        chooseIntent.putExtra(H7d278fb7._se_v1("").intern(), true);
        startActivityForResult(chooseIntent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data, an empty uid and unknown request codes all do nothing.
        if (resultCode == RESULT_OK && data != null) {
            String receiverUid = data.getStringExtra(H7d278fb7._se_v1("").intern());
            if (receiverUid != null && !receiverUid.isEmpty()) {
                // The same extra key carries the uid to both send screens.
                String uidKey = H7d278fb7._se_v1("").intern();
                if (requestCode == REQUEST_CHOOSE_FOR_TRANSFER) {
                    Intent intent = new Intent(this, TransferActivity.class);
                    intent.putExtra(uidKey, receiverUid);
                    startActivity(intent);
                } else if (requestCode == REQUEST_CHOOSE_FOR_RED_PACKET) {
                    Intent intent = new Intent(this, RedPacketSendActivity.class);
                    // The red packet screen also gets a fixed extra value alongside the uid.
                    intent.putExtra(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
                    intent.putExtra(uidKey, receiverUid);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Only swaps the icon and text; balanceText is kept so the next toggle restores it, and each
     * reload honours the flag.
     */
    private void toggleBalanceVisibility() {
        balanceHidden = !balanceHidden;
        wkVBinding.balanceEyeIv.setImageResource(balanceHidden ? DrawableIds.icEyeClosed : DrawableIds.icEyeOpen);
        wkVBinding.balanceTv.setText(balanceHidden ? H7d278fb7._se_v1("").intern() : balanceText);
    }

}
