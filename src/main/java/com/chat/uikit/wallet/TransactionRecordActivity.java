/*
 * Requests the first ledger page once when the screen's views are set up and lists its entries; an
 * empty result or a failed request shows the empty view, and a failure also toasts the server's
 * message.
 */
package com.chat.uikit.wallet;

import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletLedgerItem;

import java.util.List;

import app.ids.StringRes;
import app.net.SimpleCallback;
import app.wallet.adapter.WalletLedgerAdapter;

import databinding.TransactionRecordBinding;

import wallet.WalletModel;

/** The wallet's ledger (transaction records), first page, from WalletModel.getLedger. */
public class TransactionRecordActivity extends WKBaseActivity<TransactionRecordBinding> {
    private final WalletLedgerAdapter adapter = new WalletLedgerAdapter();

    @Override
    protected TransactionRecordBinding getViewBinding() {
        return TransactionRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.transactionRecordTitle);
    }

    @Override
    protected void initView() {
        initAdapter(wkVBinding.recyclerView, adapter);
        // Only page 1 is asked for; nothing here loads later pages.
        WalletModel.getInstance().getLedger(1, new SimpleCallback<List<WalletLedgerItem>>() {
            @Override
            public void onSuccess(List<WalletLedgerItem> items) {
                adapter.setList(items);
                // Tested on the adapter's data after setList, so the empty view follows what the
                // list actually holds.
                wkVBinding.emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                // A failure shows the empty view whatever the list holds.
                wkVBinding.emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
