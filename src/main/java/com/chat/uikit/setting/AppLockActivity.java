/*
 * Settings screen for a numeric app-lock passcode kept by AppLockManager. Three rows open dialogs
 * to set, change or clear the passcode. The set row falls through to the change dialog when a
 * passcode already exists, and change and clear refuse with a toast when none is set. Each
 * dialog's OK handler checks the input. Only when the checks pass does it save or clear the
 * passcode, show a success toast and refresh the on/off status text.
 */
package com.chat.uikit.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;

import app.ids.StringRes;

import app.util3.ToastHelper;

import app.lock.AppLockManager;

import app.clicks.ClickThrottle;

import databinding.AppLockBinding;

public class AppLockActivity extends WKBaseActivity<AppLockBinding> {

    @Override
    protected AppLockBinding getViewBinding() {
        return AppLockBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.appLockTitle);
    }

    @Override
    protected void initPresenter() {
        // The refresh layout is kept inert: no pull-to-refresh, load-more or overscroll drag.
        wkVBinding.refreshLayout.setEnableOverScrollDrag(false);
        wkVBinding.refreshLayout.setEnableLoadMore(false);
        wkVBinding.refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initView() {
        // The status text is set once here and again after every successful set, change or clear.
        refreshLockState();
    }

    @Override
    protected void initListener() {
        ClickThrottle.setClickListener(wkVBinding.setPasswordLayout, this::onSetPasswordClick);
        ClickThrottle.setClickListener(wkVBinding.changePasswordLayout, this::onChangePasswordClick);
        ClickThrottle.setClickListener(wkVBinding.disablePasswordLayout, this::onDisablePasswordClick);
    }

    private void onSetPasswordClick(View v) {
        // Setting over an existing passcode is routed through the change dialog, so the current
        // passcode must be verified first.
        if (AppLockManager.hasPasscode()) {
            showChangePasswordDialog();
            return;
        }
        showSetPasswordDialog();
    }

    private void onChangePasswordClick(View v) {
        if (!AppLockManager.hasPasscode()) {
            showToast(getString(StringRes.passcodeNotSet));
            return;
        }
        showChangePasswordDialog();
    }

    private void onDisablePasswordClick(View v) {
        if (!AppLockManager.hasPasscode()) {
            showToast(getString(StringRes.passcodeNotSet));
            return;
        }
        showDisablePasswordDialog();
    }

    private void showSetPasswordDialog() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = 50;
        // setPadding takes pixels, so the 50/30/50/10 insets are not scaled by screen density.
        container.setPadding(padding, 30, padding, 10);

        EditText newPasswordInput = createPasswordInput();
        newPasswordInput.setHint(StringRes.newPasscodeHint);
        EditText confirmInput = createPasswordInput();
        confirmInput.setHint(StringRes.confirmPasscodeHint);

        container.addView(newPasswordInput);
        container.addView(confirmInput);

        // AlertDialog's positive button dismisses the dialog after the handler runs, so a failed
        // check only shows a toast and the user must open the dialog again.
        new AlertDialog.Builder(this)
                .setTitle(StringRes.setPasscodeTitle)
                .setView(container)
                .setPositiveButton(android.R.string.ok, (d, w) -> onSetPasswordConfirmed(newPasswordInput, confirmInput, d, w))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showChangePasswordDialog() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = 50;
        container.setPadding(padding, 30, padding, 10);

        EditText currentInput = createPasswordInput();
        currentInput.setHint(StringRes.currentPasscodeHint);
        EditText newPasswordInput = createPasswordInput();
        newPasswordInput.setHint(StringRes.newPasscodeHint);
        EditText confirmInput = createPasswordInput();
        confirmInput.setHint(StringRes.confirmPasscodeHint);

        container.addView(currentInput);
        container.addView(newPasswordInput);
        container.addView(confirmInput);

        new AlertDialog.Builder(this)
                .setTitle(StringRes.changePasscodeTitle)
                .setView(container)
                .setPositiveButton(android.R.string.ok, (d, w) -> onChangePasswordConfirmed(currentInput, newPasswordInput, confirmInput, d, w))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showDisablePasswordDialog() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = 50;
        container.setPadding(padding, 30, padding, 10);

        EditText verifyInput = createPasswordInput();
        verifyInput.setHint(StringRes.verifyPasscodeHint);
        container.addView(verifyInput);

        new AlertDialog.Builder(this)
                .setTitle(StringRes.clearPasscodeTitle)
                .setView(container)
                .setPositiveButton(android.R.string.ok, (d, w) -> onDisablePasswordConfirmed(verifyInput, d, w))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onSetPasswordConfirmed(EditText newPasswordInput, EditText confirmInput, DialogInterface d, int w) {
        // Both entries are trimmed before any check, so surrounding whitespace never reaches the
        // format check or the comparison.
        String newPassword = newPasswordInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();

        // Format is checked before the match. For example, an invalid first entry reports
        // passcodeFormatInvalid even when the confirmation also differs.
        if (!AppLockManager.isValidPasscodeFormat(newPassword)) {
            showToast(getString(StringRes.passcodeFormatInvalid));
            return;
        }
        if (!newPassword.equals(confirm)) {
            showToast(getString(StringRes.passcodeMismatch));
            return;
        }

        AppLockManager.savePasscode(newPassword);
        ToastHelper.getInstance().showSuccess(getString(StringRes.passcodeSet));
        refreshLockState();
    }

    private void onChangePasswordConfirmed(EditText currentInput, EditText newPasswordInput, EditText confirmInput, DialogInterface d, int w) {
        String current = currentInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();

        // Checks run in order: current passcode, then new format, then confirmation. A wrong
        // current code with mismatched new entries reports only passcodeIncorrect.
        if (!AppLockManager.verifyPasscode(current)) {
            showToast(getString(StringRes.passcodeIncorrect));
            return;
        }
        if (!AppLockManager.isValidPasscodeFormat(newPassword)) {
            showToast(getString(StringRes.passcodeFormatInvalid));
            return;
        }
        if (!newPassword.equals(confirm)) {
            showToast(getString(StringRes.passcodeMismatch));
            return;
        }

        AppLockManager.savePasscode(newPassword);
        ToastHelper.getInstance().showSuccess(getString(StringRes.passcodeChanged));
        refreshLockState();
    }

    private void onDisablePasswordConfirmed(EditText verifyInput, DialogInterface d, int w) {
        String verify = verifyInput.getText().toString().trim();
        // The passcode is cleared only after the entered value verifies; a wrong value leaves it
        // in place.
        if (!AppLockManager.verifyPasscode(verify)) {
            showToast(getString(StringRes.passcodeIncorrect));
            return;
        }

        AppLockManager.clearPasscode();
        ToastHelper.getInstance().showSuccess(getString(StringRes.passcodeCleared));
        refreshLockState();
    }

    private EditText createPasswordInput() {
        EditText input = new EditText(this);
        // Number keypad with masked digits. LengthFilter stops typing after six characters, while
        // the accepted length is left to isValidPasscodeFormat.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        return input;
    }

    private void refreshLockState() {
        // Reads hasPasscode every time, so the label follows AppLockManager rather than any field
        // of this screen.
        wkVBinding.statusTv.setText(AppLockManager.hasPasscode() ? StringRes.appLockOn : StringRes.appLockOff);
    }
}
