/*
 * Form for adding a withdrawal account or editing one passed in from WithdrawAccountActivity.
 * initView picks the mode from the intent: an account id extra means editing and prefills the
 * form, while no id means adding. The creating flag, set for every add and for edits whose channel
 * extra matches a fixed value, decides whether the bank fields are shown and required. Saving and
 * deleting both ask PasswordDialog for a verification code before calling WalletModel, and the
 * result callbacks close the screen on success.
 */
package com.chat.uikit.wallet;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletAccount;

import app.net.SimpleCallback;

import app.ids.StringRes;

import wallet.WalletModel;

import databinding.ActivityWithdrawAccountEditBinding;

public class WithdrawAccountEditActivity extends WKBaseActivity<ActivityWithdrawAccountEditBinding> {
    /**
     * True when an account id arrived in the intent; it chooses update over add in saveAccount and
     * locks the holder name once loadAccountLimits succeeds.
     */
    private boolean editing;
    /**
     * When true, the bank name and full bank name rows are visible and must be filled in.
     */
    private boolean creating;
    /**
     * Null when adding; it is the target of updates and deletes.
     */
    private String accountId;

    @Override
    protected ActivityWithdrawAccountEditBinding getViewBinding() {
        return ActivityWithdrawAccountEditBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleView) {
        // Reads editing, which initView sets from the intent; if setTitle ran before initView,
        // editing would still be false and the add title would show.
        titleView.setText(editing ? StringRes.edit_withdraw_account : StringRes.add_withdraw_account);
    }

    @Override
    protected void initView() {
        accountId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        editing = accountId != null;
        if (editing) {
            String channel = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
            // In edit mode the bank fields appear only when the channel extra equals this value; a
            // missing channel gives false.
            creating = StringDecoder._se_v1("").intern().equals(channel);
            ((ActivityWithdrawAccountEditBinding) wkVBinding).holderNameEt.setText(getIntent().getStringExtra(StringDecoder._se_v1("").intern()));
            ((ActivityWithdrawAccountEditBinding) wkVBinding).bankNameEt.setText(getIntent().getStringExtra(StringDecoder._se_v1("").intern()));
            ((ActivityWithdrawAccountEditBinding) wkVBinding).bankFullNameEt.setText(getIntent().getStringExtra(StringDecoder._se_v1("").intern()));
            ((ActivityWithdrawAccountEditBinding) wkVBinding).defaultSwitch.setChecked(getIntent().getBooleanExtra(StringDecoder._se_v1("").intern(), false));
            ((ActivityWithdrawAccountEditBinding) wkVBinding).deleteBtn.setVisibility(View.VISIBLE);
        } else {
            // New accounts always show and require the bank fields.
            creating = true;
            ((ActivityWithdrawAccountEditBinding) wkVBinding).deleteBtn.setVisibility(View.GONE);
        }
        // Must run after creating is set, since it reads that flag.
        updateFieldVisibility();
        ((ActivityWithdrawAccountEditBinding) wkVBinding).defaultSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> syncCheckedK(buttonView, isChecked));
        ((ActivityWithdrawAccountEditBinding) wkVBinding).defaultToggle.setOnCheckedChangeListener((buttonView, isChecked) -> syncCheckedJ(buttonView, isChecked));
        // The listeners are attached before this sync, so copying the switch onto the toggle also
        // fires the toggle's listener, which finds the switch already matching and stops.
        syncToggles();
        loadAccountLimits();
        ((ActivityWithdrawAccountEditBinding) wkVBinding).saveBtn.setOnClickListener(this::onSubmitClick);
        ((ActivityWithdrawAccountEditBinding) wkVBinding).deleteBtn.setOnClickListener(this::confirmDelete);
    }

    /**
     * Fetches the wallet account and, only if WalletGate.check accepts it, locks the holder name
     * when editing or sets a hint when adding; a failed fetch leaves the field as it was.
     */
    private void loadAccountLimits() {
        WalletModel.getInstance().getWalletAccount(new SimpleCallback() {
            @Override
            public void onSuccess(Object result) {
                handleAccount((WalletAccount) result);
            }

            public void handleAccount(WalletAccount account) {
                if (!WalletGate.check(account)) {
                    return;
                }
                if (editing) {
                    ((ActivityWithdrawAccountEditBinding) wkVBinding).holderNameEt.setEnabled(false);
                } else {
                    ((ActivityWithdrawAccountEditBinding) wkVBinding).holderNameEt.setHint(StringRes.holder_name_hint);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    // Keeps the two default toggles in the same state
    private void syncToggles() {
        // Only the switch is prefilled from the intent, so the toggle is made to follow it.
        if (((ActivityWithdrawAccountEditBinding) wkVBinding).defaultToggle.isChecked() != ((ActivityWithdrawAccountEditBinding) wkVBinding).defaultSwitch.isChecked()) {
            ((ActivityWithdrawAccountEditBinding) wkVBinding).defaultToggle.setChecked(((ActivityWithdrawAccountEditBinding) wkVBinding).defaultSwitch.isChecked());
        }
    }

    /**
     * Mirrors the toggle onto the switch; the inequality check stops the two listeners from
     * calling each other without end, because the second call sees matching states and does
     * nothing.
     */
    private void syncCheckedJ(CompoundButton buttonView, boolean isChecked) {
        if (((ActivityWithdrawAccountEditBinding) wkVBinding).defaultSwitch.isChecked() != isChecked) {
            ((ActivityWithdrawAccountEditBinding) wkVBinding).defaultSwitch.setChecked(isChecked);
        }
    }

    /**
     * The same mirroring in the other direction, from the switch onto the toggle.
     */
    private void syncCheckedK(CompoundButton buttonView, boolean isChecked) {
        if (((ActivityWithdrawAccountEditBinding) wkVBinding).defaultToggle.isChecked() != isChecked) {
            ((ActivityWithdrawAccountEditBinding) wkVBinding).defaultToggle.setChecked(isChecked);
        }
    }

    private void updateFieldVisibility() {
        // Each bank label, field and divider gets one shared value so the rows appear and
        // disappear together.
        int visibility = creating ? View.VISIBLE : View.GONE;
        ((ActivityWithdrawAccountEditBinding) wkVBinding).bankNameEt.setVisibility(visibility);
        ((ActivityWithdrawAccountEditBinding) wkVBinding).bankNameLabel.setVisibility(visibility);
        ((ActivityWithdrawAccountEditBinding) wkVBinding).bankNameDivider.setVisibility(visibility);
        ((ActivityWithdrawAccountEditBinding) wkVBinding).bankFullNameEt.setVisibility(visibility);
        ((ActivityWithdrawAccountEditBinding) wkVBinding).bankFullNameLabel.setVisibility(visibility);
        ((ActivityWithdrawAccountEditBinding) wkVBinding).bankFullNameDivider.setVisibility(visibility);
    }

    private void onSubmitClick(View view) {
        submitForm();
    }

    private void confirmDelete(View view) {
        PasswordDialog.show(this, getString(StringRes.verify_dialog_title), this::deleteAccount);
    }

    private void deleteAccount(String verifyCode) {
        // Deletes by accountId using the entered code; the callback shows a message and closes the
        // screen on success.
        WalletModel.getInstance().updateById(accountId, verifyCode, new WithdrawAccountEditDeleteCallback(this));
    }

    private void submitForm() {
        // Saving is wrapped in WalletGate.runGuarded, like the add and edit actions on the list
        // screen.
        WalletGate.runGuarded(this, this::validateAndSave);
    }

    private void validateAndSave() {
        // Values are trimmed, so a field holding only spaces counts as missing.
        String holderName = ((ActivityWithdrawAccountEditBinding) wkVBinding).holderNameEt.getText().toString().trim();
        String accountNumber = ((ActivityWithdrawAccountEditBinding) wkVBinding).accountNumberEt.getText().toString().trim();
        String bankName = ((ActivityWithdrawAccountEditBinding) wkVBinding).bankNameEt.getText().toString().trim();
        String bankFullName = ((ActivityWithdrawAccountEditBinding) wkVBinding).bankFullNameEt.getText().toString().trim();
        if (holderName.isEmpty() || accountNumber.isEmpty()) {
            showToast(getString(StringRes.fill_in_required));
            return;
        }
        // The bank fields are required only while creating, which is also when they are visible.
        if (creating && bankName.isEmpty()) {
            showToast(getString(StringRes.fill_in_required));
            return;
        }
        if (creating && bankFullName.isEmpty()) {
            showToast(getString(StringRes.fill_in_required));
            return;
        }
        // The switch is read, not the toggle; the listeners keep the two equal.
        boolean isDefault = ((ActivityWithdrawAccountEditBinding) wkVBinding).defaultSwitch.isChecked();
        // The field values are captured now, so edits made while the dialog is open are not sent.
        PasswordDialog.show(this, getString(StringRes.verify_dialog_title), verifyCode -> saveAccount(holderName, bankName, bankFullName, accountNumber, isDefault, verifyCode));
    }

    private void saveAccount(String holderName, String bankName, String bankFullName, String accountNumber, boolean isDefault, String verifyCode) {
        WithdrawAccountSaveCallback callback = new WithdrawAccountSaveCallback(this);
        // editing chooses an update by accountId; otherwise an add with the channel type from
        // getChannelType.
        if (editing) {
            WalletModel.getInstance().updateWithdrawAccount(accountId, holderName, bankName, bankFullName, accountNumber, isDefault, verifyCode, callback);
            return;
        }
        WalletModel.getInstance().addWithdrawAccount(getChannelType(), holderName, bankName, bankFullName, accountNumber, isDefault, verifyCode, callback);
    }

    private String getChannelType() {
        // Every new account gets this one fixed channel type.
        return StringDecoder._se_v1("").intern();
    }
}
