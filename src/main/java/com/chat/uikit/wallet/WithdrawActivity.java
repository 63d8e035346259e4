/*
 * Runs a three-step withdrawal wizard: the user picks a payout account, enters an amount, then
 * confirms and submits. currentStep decides which of the three step views is visible. Changes of
 * step, account, balance and amount each end in updateButtonState, so the Next/Submit button
 * follows the current inputs. Balance and the default account are fetched in onResume, and an
 * account chosen in WithdrawAccountActivity comes back through onActivityResult under request code
 * 3001. Submission goes through ConfirmGate, a transaction-password dialog and
 * WalletModel.createWithdraw, while the submitting flag stops a second request until the first one
 * answers.
 */
package com.chat.uikit.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

import databinding.WithdrawBinding;

import app.net.SimpleCallback;

import res.R;

import wallet.WalletModel;

import java.util.List;

/**
 * 提现（三步向导：选择账户 → 填写金额 → 确认提交）。
 */
public class WithdrawActivity extends WKBaseActivity<WithdrawBinding> {

    /**
     * Latest balance snapshot from onResume. It is null until the first fetch succeeds, and the
     * amount-versus-balance checks are skipped while it is null.
     */
    private WalletAccount walletAccount;
    /**
     * Payout account used for submission. It is either a full record from the server list or a
     * partial one built in onActivityResult that holds only account_id and channel_type.
     */
    private WalletWithdrawAccount selectedAccount;
    /**
     * Index 0..2 of the visible step. Only goToStep writes it, and it indexes the step view array
     * with it.
     */
    private int currentStep = 0;
    /**
     * True from submitWithdraw until its callback returns. ensureWithdraw and the step-2 button
     * state read it.
     */
    private boolean submitting;
    /**
     * Circle badges and captions for the three steps, filled in initView in the same order as
     * step0..step2 so updateStepIndicators can walk them by index.
     */
    private TextView[] stepIndicators;
    private TextView[] stepLabels;

    @Override
    protected WithdrawBinding getViewBinding() {
        return WithdrawBinding.inflate(getLayoutInflater());
    }

    /**
     * Clears the tint and paints a transparent background so the toolbar's right button shows as
     * plain text. Its click opens the withdrawal history through rightButtonClick.
     */
    @Override
    protected String getRightBtnText(Button rightBtn) {
        rightBtn.setBackgroundTintList(null);
        rightBtn.setBackgroundColor(0x00000000);
        rightBtn.setTextColor(ContextCompat.getColor(this, R.color.titleRightText));
        return getString(R.string.wallet_withdraw_records);
    }

    @Override
    protected void initView() {
        ToolbarHelper.setup(this, wkVBinding.toolbar);
        stepIndicators = new TextView[]{wkVBinding.stepIcon0, wkVBinding.stepIcon1, wkVBinding.stepIcon2};
        stepLabels = new TextView[]{wkVBinding.stepLabel0, wkVBinding.stepLabel1, wkVBinding.stepLabel2};

        wkVBinding.btnPrev.setOnClickListener(this::onPrevStep);
        wkVBinding.btnNext.setOnClickListener(this::onNextStep);
        wkVBinding.selectAccountCard.setOnClickListener(this::onSelectAccount);
        wkVBinding.btnFillMax.setOnClickListener(this::onFillMax);
        // Every edit re-runs the over-balance hint and re-checks whether Next is allowed, so on
        // step 1 the button follows the typed amount.
        wkVBinding.amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateAmountHint();
                updateButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        wkVBinding.btnAddAccount.setOnClickListener(this::onAddAccount);
        // This runs before any balance is known, so the hint first shows a maximum formatted from
        // 0 cents.
        updateAmountHint();
        // Starting at step 0 sets the step visibility and indicators, and Next stays disabled
        // until an account exists.
        goToStep(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is fetched again on every resume, so returning from TxPasswordActivity
        // refreshes has_tx_password and the limits.
        WalletModel.getInstance().getWalletAccount(new SimpleCallback<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount item) {
                walletAccount = item;
                // Prefers the server's preformatted balance_yuan string and falls back to
                // formatting balance_cents.
                wkVBinding.balanceText.setText(getString(R.string.wallet_balance_label)
                        + StringDecoder._se_v1("").intern()
                        + (item.balance_yuan != null ? item.balance_yuan : WalletLedgerFormatter.formatAmountCents(item.balance_cents)));
                updateAmountHint();
                updateButtonState();
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
        // An account is only auto-picked when none is chosen yet, so a pick delivered by
        // onActivityResult, which Android runs before onResume, is not overwritten.
        if (selectedAccount == null) {
            WalletModel.getInstance().getWithdrawAccounts(new SimpleCallback<List<WalletWithdrawAccount>>() {
                @Override
                public void onSuccess(List<WalletWithdrawAccount> list) {
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // The first account that is both default and status 1 wins. If none matches,
                    // the first list entry is shown regardless of its status.
                    for (WalletWithdrawAccount acc : list) {
                        if (acc.is_default && acc.status == 1) {
                            showAccount(acc);
                            break;
                        }
                    }
                    if (selectedAccount == null) {
                        showAccount(list.get(0));
                    }
                }

                // On failure step 0 stays without an account, so Next stays disabled.
                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }

    @Override
    protected void rightButtonClick() {
        startActivity(new Intent(this, WithdrawRecordActivity.class));
    }

    /**
     * Opens the account picker for a result under request code 3001, passing a boolean extra and,
     * when known, the current account_id.
     */
    private void onSelectAccount(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        Intent intent = new Intent(this, WithdrawAccountActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), true);
        if (selectedAccount != null && selectedAccount.account_id != null) {
            intent.putExtra(StringDecoder._se_v1("").intern(), selectedAccount.account_id);
        }
        startActivityForResult(intent, 3001);
    }

    /**
     * Fills in the whole balance formatted from cents and puts the cursor at the end, and the text
     * watcher then refreshes the hint and the button. Before the balance has loaded it only
     * vibrates.
     */
    private void onFillMax(View v) {
        if (walletAccount != null) {
            String amt = WalletLedgerFormatter.formatAmountCents(walletAccount.balance_cents);
            wkVBinding.amountInput.setText(amt);
            wkVBinding.amountInput.setSelection(amt.length());
        }
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * Opens the account screen without expecting a result. A new account is picked up only by the
     * onResume auto-select, and only while none is selected.
     */
    private void onAddAccount(View v) {
        startActivity(new Intent(this, WithdrawAccountActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker launched from onSelectAccount is handled. A missing account id leaves
        // the current selection untouched.
        if (requestCode == 3001 && resultCode == Activity.RESULT_OK && data != null) {
            String id = data.getStringExtra(StringDecoder._se_v1("").intern());
            String holder = data.getStringExtra(StringDecoder._se_v1("").intern());
            String channel = data.getStringExtra(StringDecoder._se_v1("").intern());
            if (id != null) {
                // The partial record has no holder or mask. The name shown is therefore the
                // holder, or the id when no holder came back, rather than the channel-holder-mask
                // line that showAccount builds.
                WalletWithdrawAccount acc = new WalletWithdrawAccount();
                acc.account_id = id;
                acc.channel_type = channel;
                wkVBinding.selectedIcon.setImageResource(channelIcon(channel));
                wkVBinding.selectedName.setText(holder != null ? holder : id);
                selectedAccount = acc;
                updateButtonState();
            }
        }
    }

    /**
     * Joins the normalized channel key, the holder name and the mask with the same separator,
     * using empty text for null parts.
     */
    private void showAccount(WalletWithdrawAccount account) {
        selectedAccount = account;
        wkVBinding.selectedIcon.setImageResource(channelIcon(account.channel_type));
        String separator = StringDecoder._se_v1("").intern();
        wkVBinding.selectedName.setText(
                WalletLedgerFormatter.normalizeDirectionKey(account.channel_type)
                        + separator
                        + (account.holder_name != null ? account.holder_name : "")
                        + separator
                        + (account.account_mask != null ? account.account_mask : ""));
        updateButtonState();
    }

    /**
     * Maps a channel type to its drawable. Any type that matches none of the three keys, including
     * null, gets the bank icon.
     */
    static int channelIcon(String type) {
        if (StringDecoder._se_v1("").intern().equals(type)) return R.drawable.ic_wallet_channel_wechat;
        if (StringDecoder._se_v1("").intern().equals(type)) return R.drawable.ic_wallet_channel_alipay;
        if (StringDecoder._se_v1("").intern().equals(type)) return R.drawable.ic_wallet_channel_crypto;
        return R.drawable.ic_wallet_channel_bank;
    }

    /**
     * Back does nothing on step 0, where the button is also invisible.
     */
    private void onPrevStep(View v) {
        if (currentStep > 0) {
            goToStep(currentStep - 1);
        }
    }

    private void onNextStep(View v) {
        advanceStep();
    }

    /**
     * Step 0 needs an account, and step 1 checks the amount and whether a transaction password
     * exists. Any later step submits.
     */
    private void advanceStep() {
        if (currentStep == 0) {
            if (selectedAccount == null) {
                showToast(getString(R.string.wallet_withdraw_pick_account));
                startActivity(new Intent(this, WithdrawAccountActivity.class));
                return;
            }
            goToStep(1);
            return;
        }
        if (currentStep == 1) {
            // With balance_cents 5000, an entry that parses to 6000 cents stops at the exceed
            // toast. An entry that parses to 0 or below stops one check earlier.
            long cents = parseAmountInput();
            if (cents <= 0) {
                showToast(getString(R.string.wallet_withdraw_enter_amount));
                return;
            }
            if (walletAccount != null && cents > walletAccount.balance_cents) {
                showToast(getString(R.string.wallet_withdraw_exceed));
                return;
            }
            // While the balance has not loaded, walletAccount is null, so this falls through to
            // the password-setup screen.
            if (walletAccount != null && walletAccount.has_tx_password) {
                goToStep(2);
                return;
            }
            showToast(getString(R.string.wallet_withdraw_need_tx));
            Intent intent = new Intent(this, TxPasswordActivity.class);
            intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            startActivity(intent);
            return;
        }
        ensureWithdraw();
    }

    /**
     * Shows only the chosen step view, and step must be 0, 1 or 2 or the array lookup throws. The
     * confirm page is filled before it is highlighted, so it shows the current account and amount.
     */
    private void goToStep(int step) {
        currentStep = step;
        View[] steps = {wkVBinding.step0, wkVBinding.step1, wkVBinding.step2};
        for (int i = 0; i < steps.length; i++) {
            steps[i].setVisibility(i == step ? View.VISIBLE : View.GONE);
        }
        if (step == 2) {
            fillConfirmStep();
        }
        ViewUtils.highlight(steps[step]);
        updateStepIndicators();
        updateButtonState();
    }

    private void fillConfirmStep() {
        if (selectedAccount != null) {
            wkVBinding.confirmChannelIcon.setImageResource(channelIcon(selectedAccount.channel_type));
        }
        // Copies whatever step 0 displayed, so it matches the account text set by showAccount or
        // onActivityResult.
        wkVBinding.confirmAccount.setText(wkVBinding.selectedName.getText());
        // The amount is parsed again from the input rather than stored. For example, an input that
        // parses to 12345 cents is shown formatted twice, once as the amount and once after a
        // prefix as the total.
        long cents = parseAmountInput();
        String amountText = WalletLedgerFormatter.formatAmountCents(cents);
        ViewUtils.setText(wkVBinding.confirmAmount, amountText);
        wkVBinding.confirmTotal.setText(StringDecoder._se_v1("").intern() + WalletLedgerFormatter.formatAmountCents(cents));
    }

    /**
     * The submitting guard drops taps while a request is outstanding. performWithdraw only runs
     * through ConfirmGate.runIfConfirmed.
     */
    private void ensureWithdraw() {
        if (submitting) {
            return;
        }
        ConfirmGate.runIfConfirmed(this, this::performWithdraw);
    }

    /**
     * Repeats the step 0 and step 1 checks because the account, input or balance may have changed
     * since those steps were passed, for example a smaller balance loaded in onResume.
     */
    private void performWithdraw() {
        if (selectedAccount == null) {
            showToast(getString(R.string.wallet_withdraw_pick_account));
            startActivity(new Intent(this, WithdrawAccountActivity.class));
            return;
        }
        long cents = WalletLedgerFormatter.parseAmountToCents(wkVBinding.amountInput.getText().toString());
        if (cents <= 0) {
            showToast(getString(R.string.wallet_withdraw_enter_amount));
            return;
        }
        if (walletAccount != null && cents > walletAccount.balance_cents) {
            showToast(getString(R.string.wallet_withdraw_exceed));
            return;
        }
        if (walletAccount != null && walletAccount.has_tx_password) {
            // Passes the checked cents into the password callback, so submission does not parse
            // the input again.
            PasswordDialog.show(this,
                    getString(R.string.wallet_withdraw_tx_hint),
                    txPassword -> onTxPasswordEntered(cents, txPassword));
            return;
        }
        showToast(getString(R.string.wallet_withdraw_need_tx));
        Intent intent = new Intent(this, TxPasswordActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        startActivity(intent);
    }

    private void onTxPasswordEntered(long amountCents, String txPassword) {
        submitWithdraw(amountCents, txPassword);
    }

    /**
     * Disables Next and shows progress before the call, and both callbacks undo this. Success also
     * opens the detail screen for the returned order_no and closes the wizard.
     */
    private void submitWithdraw(long cents, String txPassword) {
        submitting = true;
        wkVBinding.btnNext.setEnabled(false);
        wkVBinding.progress.setVisibility(View.VISIBLE);
        // 同一账户与金额复用同一请求标识，成功后清除
        String uuidKey = StringDecoder._se_v1("").intern()
                + selectedAccount.account_id
                + StringDecoder._se_v1("").intern()
                + cents;
        WalletModel.getInstance().createWithdraw(selectedAccount.account_id, cents, txPassword, WalletModel.getOrCreateUuid(uuidKey), new SimpleCallback<WalletWithdraw>() {
            @Override
            public void onSuccess(WalletWithdraw result) {
                WalletModel.removeUuid(uuidKey);
                submitting = false;
                wkVBinding.btnNext.setEnabled(true);
                wkVBinding.progress.setVisibility(View.GONE);
                showToast(getString(R.string.wallet_withdraw_success));
                Intent intent = new Intent(WithdrawActivity.this, WithdrawDetailActivity.class);
                intent.putExtra(StringDecoder._se_v1("").intern(), result.order_no);
                startActivity(intent);
                // Finishing here means Back from the detail screen does not return to the
                // submitted form.
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                // Re-enables Next so the user can submit again, and shows the server message as it
                // is.
                submitting = false;
                wkVBinding.btnNext.setEnabled(true);
                wkVBinding.progress.setVisibility(View.GONE);
                showToast(message);
            }
        });
    }

    /**
     * Clamps any negative parse result to 0, so callers only need to test for zero. For example,
     * -250 becomes 0.
     */
    private long parseAmountInput() {
        return Math.max(WalletLedgerFormatter.parseAmountToCents(wkVBinding.amountInput.getText().toString()), 0);
    }

    /**
     * Formats the maximum from balance_cents, or from 0 before the balance loads. The exceed error
     * appears only when a loaded balance is smaller than the entry.
     */
    private void updateAmountHint() {
        long cents = parseAmountInput();
        wkVBinding.amountHint.setText(getString(R.string.wallet_withdraw_max_hint,
                StringDecoder._se_v1("").intern(),
                WalletLedgerFormatter.formatAmountCents(walletAccount != null ? walletAccount.balance_cents : 0)));
        if (walletAccount != null && cents > walletAccount.balance_cents) {
            wkVBinding.amountError.setText(R.string.wallet_amount_exceed_balance);
        } else {
            wkVBinding.amountError.setText("");
        }
    }

    /**
     * Prev is INVISIBLE rather than GONE on step 0, so it keeps its space in the layout. On step 1
     * Next needs a positive amount within a loaded balance: with 10000 cents, 10000 is allowed but
     * 10001 is not, and an unloaded balance allows any positive amount.
     */
    private void updateButtonState() {
        wkVBinding.btnPrev.setVisibility(currentStep > 0 ? View.VISIBLE : View.INVISIBLE);
        if (currentStep == 2) {
            wkVBinding.btnNext.setText(R.string.wallet_withdraw_submit);
            wkVBinding.btnNext.setEnabled(!submitting);
            return;
        }
        wkVBinding.btnNext.setText(R.string.wallet_next);
        if (currentStep == 0) {
            wkVBinding.btnNext.setEnabled(selectedAccount != null);
        } else {
            long cents = parseAmountInput();
            wkVBinding.btnNext.setEnabled(cents > 0 && (walletAccount == null || cents <= walletAccount.balance_cents));
        }
    }

    /**
     * Steps before currentStep show the completed text, the current step shows its number in the
     * active colors, and later steps show their number in the inactive colors. For example, on
     * step 1 badge 0 is completed, badge 1 shows 2, and badge 2 shows 3 in grey.
     */
    private void updateStepIndicators() {
        int activeColor = ContextCompat.getColor(this, R.color.wkPrimaryColor);
        int inactiveColor = ContextCompat.getColor(this, R.color.wkColorItem);
        int textInactive = ContextCompat.getColor(this, R.color.wkColorLevel2);
        int textActive = ContextCompat.getColor(this, R.color.wkColorLevel1);
        for (int i = 0; i < stepIndicators.length; i++) {
            TextView icon = stepIndicators[i];
            TextView label = stepLabels[i];
            // mutate gives this badge its own drawable state, so recoloring it does not change
            // other views sharing the same background. The cast requires a shape background.
            GradientDrawable bg = (GradientDrawable) icon.getBackground().mutate();
            if (i < currentStep) {
                bg.setColor(activeColor);
                icon.setText(StringDecoder._se_v1("").intern());
                icon.setTextColor(ContextCompat.getColor(this, R.color.white));
                label.setTextColor(textInactive);
            } else if (i == currentStep) {
                bg.setColor(activeColor);
                icon.setText(String.valueOf(i + 1));
                icon.setTextColor(ContextCompat.getColor(this, R.color.white));
                label.setTextColor(textActive);
            } else {
                bg.setColor(inactiveColor);
                icon.setText(String.valueOf(i + 1));
                icon.setTextColor(textInactive);
                label.setTextColor(textInactive);
            }
        }
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.wallet_withdraw_title);
    }
}
