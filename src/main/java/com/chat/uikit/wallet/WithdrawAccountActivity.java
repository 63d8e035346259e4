/*
 * Lists the user's withdrawal accounts and either returns one to the caller or opens the editor
 * for it. initView reads two intent extras, a pick-mode flag and a channel, and hands them to the
 * adapter for highlighting. onResume reloads the list from WalletModel each time the screen
 * becomes visible, so changes made in WithdrawAccountEditActivity show up on return. After each
 * load, refreshWithdrawButton hides the delete button and shows it again only after two further
 * asynchronous checks pass. The accounts field holds the last loaded list and is read by those
 * checks.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

import app.ids.StringRes;

import app.net.SimpleCallback;

import app.wallet.adapter.WalletAccountAdapter;

import wallet.WalletModel;

import java.util.List;

import databinding.ActivityWithdrawAccountBinding;

public class WithdrawAccountActivity extends WKBaseActivity<ActivityWithdrawAccountBinding> {
    private WalletAccountAdapter adapter;
    /**
     * Last list delivered to onResume's callback; it is null until the first load succeeds, and
     * refreshWithdrawButton treats null the same as an empty list.
     */
    private List accounts;
    private boolean pickMode;
    private String channel;

    @Override
    protected ActivityWithdrawAccountBinding getViewBinding() {
        return ActivityWithdrawAccountBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleView) {
        titleView.setText(StringRes.withdraw_accounts);
    }

    @Override
    protected void initView() {
        // Missing extras fall back to false and null, so a plain launch opens the screen in edit
        // mode with no channel highlighted.
        pickMode = getIntent().getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        channel = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        adapter = new WalletAccountAdapter();
        adapter.setHighlight(pickMode, channel);
        // Clicks go through onItemClick, which looks the item up in this activity's adapter field
        // rather than in the lambda's adapter argument.
        adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(adapter1, view, position));
        initAdapter(((ActivityWithdrawAccountBinding) wkVBinding).recyclerView, adapter);
        ((ActivityWithdrawAccountBinding) wkVBinding).addBtn.setOnClickListener(this::onAddClick);
        ((ActivityWithdrawAccountBinding) wkVBinding).deleteBtn.setOnClickListener(this::onDeleteClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning from the editor or finishing a
        // delete refreshes the list; the previous list stays on screen until the reply arrives.
        WalletModel.getInstance().getWithdrawAccounts(new SimpleCallback() {
            public void handleAccounts(List accounts) {
                WithdrawAccountActivity.this.accounts = accounts;
                WithdrawAccountActivity.this.adapter.setList(accounts);
                ((ActivityWithdrawAccountBinding) wkVBinding).emptyView.setVisibility(WithdrawAccountActivity.this.adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                // Called after accounts is stored, because refreshWithdrawButton reads that field
                // to decide whether to go on.
                WithdrawAccountActivity.this.refreshWithdrawButton();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the old list and the empty view's state are left as they were.
                WithdrawAccountActivity.this.showToast(msg);
            }

            @Override
            public void onSuccess(Object result) {
                // The result is cast to a raw List, so a reply of any other type throws
                // ClassCastException here.
                handleAccounts((List) result);
            }
        });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is cast to WalletWithdrawAccount, so the adapter's list must hold only that
        // type.
        WalletWithdrawAccount account = (WalletWithdrawAccount) this.adapter.getItem(position);
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (pickMode) {
            // Return the picked account to the caller instead of opening the editor
            Intent intent = new Intent();
            // Pick mode hands back the id, the channel type and a one-line summary, which the
            // caller receives with RESULT_OK.
            intent.putExtra(StringDecoder._se_v1("").intern(), account.account_id);
            intent.putExtra(StringDecoder._se_v1("").intern(), account.channel_type);
            String separator = StringDecoder._se_v1("").intern();
            // The summary joins the channel key, holder name and account mask with one separator;
            // a null name or mask becomes a blank segment, so with holder "Ann" and a null mask
            // the text is key, separator, "Ann", separator.
            String accountText = WalletLedgerFormatter.normalizeDirectionKey(account.channel_type) + separator + (account.holder_name == null ? "" : account.holder_name) + separator + (account.account_mask == null ? "" : account.account_mask);
            intent.putExtra(StringDecoder._se_v1("").intern(), accountText);
            setResult(RESULT_OK, intent);
            // setResult comes before finish so the caller gets the result, and return keeps the
            // editor branch from running.
            finish();
            return;
        }
        // Outside pick mode, opening the editor is wrapped in WalletGate.runGuarded rather than
        // called directly.
        WalletGate.runGuarded(this, () -> openEditAccount(account));
    }

    private void openEditAccount(WalletWithdrawAccount account) {
        Intent intent = new Intent(this, WithdrawAccountEditActivity.class);
        // Passing the account id is what makes the editor treat this launch as an edit; the
        // holder, bank fields and default flag prefill its form.
        intent.putExtra(StringDecoder._se_v1("").intern(), account.account_id);
        intent.putExtra(StringDecoder._se_v1("").intern(), account.channel_type);
        intent.putExtra(StringDecoder._se_v1("").intern(), account.holder_name);
        intent.putExtra(StringDecoder._se_v1("").intern(), account.bank_name);
        intent.putExtra(StringDecoder._se_v1("").intern(), account.bank_full_name);
        intent.putExtra(StringDecoder._se_v1("").intern(), account.is_default);
        startActivity(intent);
    }

    private void onAddClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // Adding goes through the same guard as editing, while onDeleteClick goes straight to the
        // verification dialog.
        WalletGate.runGuarded(this, this::openAddAccount);
    }

    private void onDeleteClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        confirmDelete();
    }

    private void openAddAccount() {
        startActivity(new Intent(this, WithdrawAccountEditActivity.class));
    }

    private void confirmDelete() {
        // The dialog passes the entered verification code on to deleteAccount.
        PasswordDialog.show(this, getString(StringRes.verify_dialog_title), this::deleteAccount);
    }

    private void deleteAccount(String verifyCode) {
        // Only the verification code is sent; WithdrawAccountListDeleteCallback reports the
        // outcome and reloads the list on success.
        WalletModel.getInstance().submitValue(verifyCode, new WithdrawAccountListDeleteCallback(this));
    }

    /**
     * The delete button is hidden first so it stays hidden unless every later check passes; each
     * failure callback below does nothing.
     */
    private void refreshWithdrawButton() {
        ((ActivityWithdrawAccountBinding) wkVBinding).deleteBtn.setVisibility(View.GONE);
        // With no loaded accounts there is nothing to delete, so no network calls are made.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        WalletModel.getInstance().getWalletAccount(new SimpleCallback() {
            @Override
            public void onSuccess(Object result) {
                handleAccount((WalletAccount) result);
            }

            public void handleAccount(WalletAccount account) {
                // WalletGate.check must accept the wallet account before the config is fetched.
                if (!WalletGate.check(account)) {
                    return;
                }
                manager.WalletConfigManager.getInstance().fetchConfig(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleStatus((model.WalletConfig) result);
                    }

                    public void handleStatus(model.WalletConfig status) {
                        // accounts is checked again because onResume may have replaced the list
                        // while these two requests were running.
                        if (status == null || !status.isEnabled() || status.hidden || accounts == null || accounts.isEmpty()) {
                            return;
                        }
                        ((ActivityWithdrawAccountBinding) wkVBinding).deleteBtn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
