/*
 * Lets the user send a wallet transfer to one peer whose uid and display name come from the
 * launching Intent. initView fills the payee header, wires the amount watcher and buttons, then
 * fetches the balance so refreshSubmitState can disable confirm and show a hint when the typed
 * amount exceeds it. Confirming goes through ConfirmGate, amount and note checks, a fresh account
 * fetch for password status and balance, a password dialog, and finally sendTransfer, which sends
 * an idempotency uuid looked up by peer, amount and note. On success the form is replaced by a
 * success panel whose order number feeds the detail screen.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletTransfer;

import databinding.ActivityTransferBinding;

import app.net.SimpleCallback;

import res.Dimens;
import app.ids.StringRes;

import wallet.WalletModel;

public class TransferActivity extends WKBaseActivity<ActivityTransferBinding> {

    // ======== Intent inputs ========
    private String peerUid;

    // ======== Async / validation state ========
    private Long balanceCents;            // null = 余额未拉到
    /**
     * Set only while a createTransfer request is in flight; confirmTransfer returns early while it
     * is true, so a second tap cannot start another submission.
     */
    private boolean submitting;

    @Override
    protected ActivityTransferBinding getViewBinding() {
        return ActivityTransferBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.transferTitle);
    }

    @Override
    protected void initView() {
        // May be null or empty; the header branch below then hides the uid row instead of loading
        // an avatar.
        peerUid = getIntent().getStringExtra(StringDecoder._se_v1("").intern());

        final String paramName = getIntent().getStringExtra(StringDecoder._se_v1("").intern());

        // 收款人名字为空时走默认占位名
        final String safeName = (paramName != null && !paramName.isEmpty())
                ? paramName
                : getString(StringRes.defaultName);

        // 收款人头像 + 名字
        wkVBinding.avatar.setSizeDimen(Dimens.avatarSize);
        if (peerUid != null && !peerUid.isEmpty()) {
            wkVBinding.avatar.showAvatar(peerUid, (byte) 1);
            // A uid longer than six characters keeps its first six plus a decoded suffix, so a
            // 10-character uid shows characters 0 to 5; uids of six or fewer are shown whole.
            String shortUid = peerUid.length() > 6 ? peerUid.substring(0, 6) + StringDecoder._se_v1("").intern() : peerUid;
            wkVBinding.uidText.setText(StringDecoder._se_v1("").intern() + shortUid);
        } else {
            wkVBinding.uidText.setVisibility(View.GONE);
        }
        wkVBinding.nameText.setText(safeName);

        // 金额输入变化时刷新确认按钮/余额告警
        wkVBinding.amountInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Only afterTextChanged acts: each edit recomputes the amount in cents and updates the
            // confirm button and the over-balance hint.
            @Override public void afterTextChanged(Editable s) { refreshSubmitState(); }
        });
        wkVBinding.amountInput.requestFocus();

        // 按压反馈
        ViewUtils.applyPressFeedback(wkVBinding.confirmButton);
        ViewUtils.applyPressFeedback(wkVBinding.detailButton);
        ViewUtils.applyPressFeedback(wkVBinding.doneButton);

        wkVBinding.confirmButton.setOnClickListener(this::onConfirmClick);
        wkVBinding.detailButton.setOnClickListener(this::openDetail);
        wkVBinding.doneButton.setOnClickListener(this::onBackClick);

        // Runs before the balance arrives, so only the positive-amount rule applies at first;
        // balanceCents is still null and the over-balance check is off.
        refreshSubmitState();
        loadBalance();
        animateViewsIn();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The raw text is saved rather than parsed cents, so a partly typed amount comes back
        // exactly as the user left it.
        String savedAmount = wkVBinding.amountInput.getText().toString();
        outState.putString(StringDecoder._se_v1("").intern(), savedAmount);
        String savedNote = wkVBinding.noteInput.getText().toString();
        outState.putString(StringDecoder._se_v1("").intern(), savedNote);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Setting the amount text fires the TextWatcher, so refreshSubmitState runs again for the
        // restored amount.
        wkVBinding.amountInput.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
        wkVBinding.noteInput.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
    }

    // ======== 入场动画 ========

    private void animateViewsIn() {
        View[] views = {
            wkVBinding.amountCard,
            wkVBinding.noteCard,
            wkVBinding.confirmButton
        };
        for (int i = 0; i < views.length; i++) {
            final View v = views[i];
            // Each view starts 80 ms after the previous one: delays of 0, 80 and 160 ms for the
            // amount card, note card and confirm button.
            v.postDelayed(() -> ViewUtils.fadeInView(v), i * 80);
        }
    }

    // ======== 转账提交 ========

    private void onConfirmClick(View v) {
        confirmTransfer();
    }

    private void openDetail(View v) {
        // The order number text is filled only in sendTransfer's success path, which is where the
        // detail button becomes visible with the success panel.
        String orderNo = wkVBinding.orderNoText.getText().toString();
        Intent intent = new Intent(this, TransferDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), orderNo);
        startActivity(intent);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void loadBalance() {
        WalletModel.getInstance().getWalletAccount(new SimpleCallback<WalletAccount>() {
            @Override public void onSuccess(WalletAccount a) {
                // A null account is ignored, leaving balanceCents null so no over-balance hint can
                // appear.
                if (a == null) return;
                balanceCents = a.balance_cents;
                wkVBinding.balanceText.setVisibility(View.VISIBLE);
                wkVBinding.balanceText.setText(getString(
                        StringRes.balanceFormat,
                        WalletLedgerFormatter.formatAmountCents(a.balance_cents)));
                refreshSubmitState();
            }
            // A failed fetch leaves the balance hidden and unknown; verifyAndTransfer still checks
            // the balance against its own fresh fetch.
            @Override public void onFailure(int code, String msg) { /* 不阻断 */ }
        });
    }

    /**
     * 提交转账。入口：用户点「确认」按钮。
     *
     * 流程：confirmTransfer → 确认门 → 拉账户（密码态 + 余额）→ (有密码) 输密码 → sendTransfer
     */
    private void confirmTransfer() {
        if (submitting) return;
        // verifyAndTransfer is handed to ConfirmGate.runIfConfirmed as the callback.
        ConfirmGate.runIfConfirmed(this, this::verifyAndTransfer);
    }

    /** 确认门通过后：校验金额/备注 → 查密码态与余额 → 输密码 → 发转账。 */
    private void verifyAndTransfer() {
        long cents = getAmountCents();
        // Zero or negative results from the parser stop here with a toast, before any network
        // call.
        if (cents <= 0L) {
            LoadingHelper.hideLoading(this);
            showToast(getString(StringRes.amountRequired));
            return;
        }
        String note = wkVBinding.noteInput.getText().toString().trim();
        // The limit applies to the trimmed note, and that trimmed note is both sent and used in
        // the idempotency key.
        if (note.length() > 200) {
            LoadingHelper.hideLoading(this);
            showToast(getString(StringRes.noteTooLong));
            return;
        }

        // The account is fetched again instead of trusting balanceCents, so password status and
        // balance are current when the user submits.
        WalletModel.getInstance().getWalletAccount(new SimpleCallback<WalletAccount>() {
            @Override public void onSuccess(WalletAccount a) {
                // A null account is handled like one without a transaction password: a toast, then
                // TxPasswordActivity is opened with an extra, and no transfer is attempted.
                if (a == null || !a.has_tx_password) {
                    // 引导去设密码
                    showToast(getString(StringRes.noTxPassword));
                    Intent intent = new Intent(TransferActivity.this, com.chat.uikit.wallet.TxPasswordActivity.class);
                    intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    startActivity(intent);
                    return;
                }

                // 本地余额校验
                if (cents > a.balance_cents) {
                    LoadingHelper.hideLoading(TransferActivity.this);
                    showToast(getString(StringRes.insufficientBalance));
                    return;
                }

                // 弹密码输入框
                PasswordDialog.show(TransferActivity.this, getString(StringRes.enterPassword),
                        pwd -> transferWithPassword(cents, note, pwd));
            }
            @Override public void onFailure(int code, String msg) {
                showToast(msg);
            }

            /** 用输入的密码调后端转账 */
            private void transferWithPassword(long cents, String note, String password) {
                sendTransfer(cents, note, password);
            }
        });
    }

    private void sendTransfer(long cents, String note, String password) {
        // Locks the form before the request: the flag blocks confirmTransfer, the button is
        // disabled and dimmed to 0.45, and the loading view shows.
        submitting = true;
        wkVBinding.confirmButton.setEnabled(false);
        wkVBinding.confirmButton.setAlpha(0.45f);
        wkVBinding.loadingView.setVisibility(View.VISIBLE);

        // 同一组转账参数复用同一个幂等键，成功后移除
        String keyPrefix = StringDecoder._se_v1("").intern();
        String keyDivider = StringDecoder._se_v1("").intern();
        // The same peer, cents and note always build the same key, so getOrCreateUuid hands a
        // retry the same uuid; changing the amount or note builds a new key, e.g. peer u1 with
        // 1500 cents and note hi differs from u1 with 1600 cents.
        String requestKey = keyPrefix + peerUid + keyDivider + cents + keyDivider + note;
        WalletModel.getInstance().createTransfer(peerUid, cents, password, note, WalletModel.getOrCreateUuid(requestKey), new SimpleCallback<WalletTransfer>() {
            @Override public void onSuccess(WalletTransfer t) {
                // The uuid is dropped only on success, so a failed attempt keeps it for retry
                // while a later identical transfer after success gets a new one.
                WalletModel.removeUuid(requestKey);
                submitting = false;
                wkVBinding.confirmButton.setEnabled(true);
                wkVBinding.loadingView.setVisibility(View.GONE);
                wkVBinding.formContainer.setVisibility(View.GONE);
                wkVBinding.successContainer.setVisibility(View.VISIBLE);
                // Prefers the server's yuan string and falls back to formatting amount_cents.
                String yuan = t.amount_yuan != null ? t.amount_yuan : WalletLedgerFormatter.formatAmountCents(t.amount_cents);
                ViewUtils.setAmountText(wkVBinding.successAmount, yuan);
                // card_pushed picks which of two status texts appears under the amount.
                wkVBinding.cardStatusText.setText(t.card_pushed
                        ? getString(StringRes.cardPushed)
                        : getString(StringRes.cardNotPushed));
                wkVBinding.orderNoText.setText(t.order_no);
                wkVBinding.successAnim.startAnimation();
                LoadingHelper.hideLoading(TransferActivity.this);
            }
            @Override public void onFailure(int code, String msg) {
                // Failure restores full alpha, then refreshSubmitState re-applies the amount and
                // balance rules, which may disable and dim the button again.
                submitting = false;
                wkVBinding.confirmButton.setEnabled(true);
                wkVBinding.confirmButton.setAlpha(1f);
                refreshSubmitState();
                wkVBinding.loadingView.setVisibility(View.GONE);
                LoadingHelper.hideLoading(TransferActivity.this);
                showToast(msg);
            }
        });
    }

    // ======== 工具 ========

    private long getAmountCents() {
        String raw = wkVBinding.amountInput.getText().toString();
        // Every check in this class reads the amount through here, so the parser's rules decide
        // what counts as a valid amount.
        return WalletLedgerFormatter.parseAmountToCents(raw);
    }

    /** 驱动按钮 enabled/alpha + 超余额提示 */
    private void refreshSubmitState() {
        long cents = getAmountCents();
        boolean hasAmount = cents > 0;
        // The over-balance check needs a known balance; while balanceCents is null only hasAmount
        // decides. With 1500 cents typed and a balance of 1200 the hint shows and the button
        // disables; with the balance unknown the button stays enabled.
        boolean overBalance = (balanceCents != null) && hasAmount && cents > balanceCents;

        // 超余额提示行（动画过渡）
        if (overBalance) {
            // Fades in only on the change from hidden, so further keystrokes over the balance do
            // not restart the animation.
            if (wkVBinding.overBalanceHint.getVisibility() != View.VISIBLE) {
                wkVBinding.overBalanceHint.setVisibility(View.VISIBLE);
                wkVBinding.overBalanceHint.setAlpha(0f);
                wkVBinding.overBalanceHint.animate().alpha(1f).setDuration(200).start();
            }
        } else {
            wkVBinding.overBalanceHint.setVisibility(View.GONE);
        }

        // 按钮
        boolean enabled = hasAmount && !overBalance;
        // Animates only when the enabled state actually changes: alpha 1 when enabled, 0.45 when
        // disabled, the same dim level sendTransfer uses.
        if (wkVBinding.confirmButton.isEnabled() != enabled) {
            wkVBinding.confirmButton.setEnabled(enabled);
            wkVBinding.confirmButton.animate().alpha(enabled ? 1f : 0.45f).setDuration(150).start();
        }
    }

}
