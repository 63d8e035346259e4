/*
 * Collects a six-digit transaction password over several entries on one TxPwdInputView and submits
 * it through WalletModel. The mode from the launching intent picks one of two flows. The
 * three-entry flow takes old, new and confirm and sends them with submitTriple. The two-entry flow
 * takes new and confirm and sends them with submitPair. step counts the entry being typed, and
 * updateTitleAndHint relabels the screen after each change; a failed submission clears everything
 * back to step 1, while success returns RESULT_OK and closes.
 */
package com.chat.uikit.wallet;

import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.H7d278fb7;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;

import app.net.SimpleCallback;

import app.ids.StringRes;

import app.databinding.TxPasswordBinding;

import wallet.WalletModel;

/**
 * 6 位数字交易密码：设置 / 修改（原密码 + 新密码）/ 忘记引导。
 */
public class TxPasswordActivity extends WKBaseActivity<TxPasswordBinding> {

    @Override
    protected TxPasswordBinding getViewBinding() {
        return TxPasswordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.txPasswordTitle);
    }

    /**
     * Compared against one constant in onPasswordComplete and updateTitleAndHint; any value not
     * equal to it takes the two-entry flow.
     */
    private String mode = H7d278fb7._se_v1("").intern();
    /**
     * 1-based index of the entry being typed: up to 3 in the three-entry flow, up to 2 in the
     * two-entry flow; only resetInput sets it back to 1.
     */
    private int step = 1;
    private String oldPassword;
    private String newPassword;

    @Override
    protected void initView() {
        // A missing extra gives null here, so the fallback below keeps mode set to a fixed value.
        mode = getIntent().getStringExtra(H7d278fb7._se_v1("").intern());
        if (mode == null) {
            mode = H7d278fb7._se_v1("").intern();
        }

        wkVBinding.pwdInputView.setOnCompleteListener(this::onPasswordComplete);

        wkVBinding.forgetPasswordView.setOnClickListener(this::onForgetPasswordClick);

        updateTitleAndHint();
        // Asks for the keyboard at start; onWindowFocusChanged asks again each time the window
        // regains focus.
        wkVBinding.pwdInputView.scheduleKeyboardShow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            wkVBinding.pwdInputView.scheduleKeyboardShow();
        }
    }

    /**
     * Called once per completed six-digit entry. Example in the three-entry flow: the first entry
     * is stored as oldPassword (step 1 to 2), the second as newPassword (2 to 3), and the third
     * goes straight to submitChangePassword as the confirmation without being stored.
     */
    private void onPasswordComplete(String pwd) {
        if (H7d278fb7._se_v1("").intern().equals(mode)) {
            if (step == 1) {
                oldPassword = pwd;
                step = 2;
                updateTitleAndHint();
                // reset clears the boxes and re-arms the view's completion callback, which
                // otherwise fires only once.
                wkVBinding.pwdInputView.reset();
            } else if (step == 2) {
                newPassword = pwd;
                step = 3;
                updateTitleAndHint();
                wkVBinding.pwdInputView.reset();
            } else {
                submitChangePassword(oldPassword, newPassword, pwd);
            }
        } else {
            if (step == 1) {
                newPassword = pwd;
                step = 2;
                updateTitleAndHint();
                wkVBinding.pwdInputView.reset();
            } else {
                submitSetPassword(newPassword, pwd);
            }
        }
    }

    /**
     * ForgetPasswordCallback only shows a toast, so the screen stays on its current step whatever
     * the result.
     */
    private void onForgetPasswordClick(View v) {
        WalletModel.getInstance().requestEmpty(new ForgetPasswordCallback(this));
    }

    /**
     * The two-entry flow reuses the second and third step hints, so its step 1 shows
     * hintSecondStep and its step 2 shows hintThirdStep.
     */
    private void updateTitleAndHint() {
        int title;
        if (H7d278fb7._se_v1("").intern().equals(mode)) {
            if (step == 1) {
                title = StringRes.hintFirstStepSet;
            } else if (step == 2) {
                title = StringRes.hintSecondStep;
            } else {
                title = StringRes.hintThirdStep;
            }
        } else {
            title = step == 1 ? StringRes.hintSecondStep : StringRes.hintThirdStep;
        }

        wkVBinding.titleHintTv.setText(title);
        // the link is for the old password: shown on the first step of a change
        wkVBinding.forgetPasswordView.setVisibility(H7d278fb7._se_v1("").intern().equals(mode) && step == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * On failure the whole sequence restarts from step 1 instead of re-asking only the
     * confirmation.
     */
    private void submitSetPassword(String pwd, String confirm) {
        WalletModel.getInstance().submitPair(pwd, confirm, new SimpleCallback<JSONObject>() {
            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                resetInput();
            }

            @Override
            public void onSuccess(JSONObject response) {
                showToast(getString(StringRes.setPasswordSuccess));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Same result handling as submitSetPassword, with the old password as an extra first argument.
     */
    private void submitChangePassword(String oldPwd, String pwd, String confirm) {
        WalletModel.getInstance().submitTriple(oldPwd, pwd, confirm, new SimpleCallback<JSONObject>() {
            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                resetInput();
            }

            @Override
            public void onSuccess(JSONObject response) {
                showToast(getString(StringRes.changePasswordSuccess));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Clears every stored entry so a retry cannot reuse a rejected old or new password, then shows
     * step 1 with an empty input.
     */
    private void resetInput() {
        step = 1;
        oldPassword = null;
        newPassword = null;
        updateTitleAndHint();
        wkVBinding.pwdInputView.reset();
    }
}
