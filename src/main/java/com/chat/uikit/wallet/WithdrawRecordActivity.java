/*
 * Lists the user's withdrawal records page by page and opens WithdrawDetailActivity for a tapped
 * row. The page field is shared state between the load paths. onResume resets it to 1 and reloads
 * with refresh, which replaces the list, while the load-more view advances it and appends the next
 * page. A failed load shows a toast and steps the page back, so the same page can be requested
 * again.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletWithdraw;

import app.ids.StringRes;
import net.ApiCallback;

import app.wallet.adapter.WalletWithdrawAdapter;

import binding.WithdrawRecordBinding;

import wallet.WalletModel;

import java.util.List;

public class WithdrawRecordActivity extends WKBaseActivity<WithdrawRecordBinding> {
    private WalletWithdrawAdapter adapter;
    /**
     * One-based number of the last requested page; it starts at 1 and never drops below 1.
     */
    private int page = 1;

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(StringRes.withdraw_record_title);
    }

    @Override
    protected WithdrawRecordBinding getViewBinding() {
        return WithdrawRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        WalletWithdrawAdapter walletWithdrawAdapter = new WalletWithdrawAdapter();
        this.adapter = walletWithdrawAdapter;
        walletWithdrawAdapter.setOnItemClickListener((quickAdapter, view, position) -> onItemClick(quickAdapter, view, position));
        initAdapter(((WithdrawRecordBinding) this.wkVBinding).recyclerView, this.adapter);
        ((WithdrawRecordBinding) this.wkVBinding).loadMoreView.setOnClickListener(view -> onLoadMore(view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground starts over from page 1 and replaces whatever rows were
        // shown.
        this.page = 1;
        loadRecords(true);
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        WalletWithdraw walletWithdraw = (WalletWithdraw) this.adapter.getItem(position);
        Intent intent = new Intent(this, WithdrawDetailActivity.class);
        // Only the order number is passed; the detail screen fetches everything else itself.
        intent.putExtra(StringDecoder._se_v1("").intern(), walletWithdraw.order_no);
        startActivity(intent);
    }

    private void onLoadMore(View view) {
        // The page is advanced before the request and onFailure undoes this, so a failed load-more
        // retries the same page next time.
        this.page++;
        loadRecords(false);
    }

    private void loadRecords(boolean refresh) {
        WalletModel.getInstance().getWithdraws(null, this.page, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleRecords((List) obj);
            }

            @Override
            public void onFailure(int code, String message) {
                WithdrawRecordActivity.this.showToast(message);
                // The guard keeps page at 1 or more, so a failed first-page refresh cannot leave
                // it at 0.
                if (WithdrawRecordActivity.this.page > 1) {
                    WithdrawRecordActivity.this.page--;
                }
            }

            public void handleRecords(List<WalletWithdraw> list) {
                // A refresh replaces the adapter's data, otherwise the new page goes after the
                // rows already shown. The empty view then follows the adapter's total row count.
                // The load-more view shows only when this page returned at least 20 items, so a
                // shorter or null page ends paging.
                if (refresh) {
                    WithdrawRecordActivity.this.adapter.setList(list);
                } else {
                    WithdrawRecordActivity.this.adapter.addData(list);
                }
                ((WithdrawRecordBinding) WithdrawRecordActivity.this.wkVBinding).emptyView.setVisibility(WithdrawRecordActivity.this.adapter.getData().isEmpty() ? 0 : 8);
                ((WithdrawRecordBinding) WithdrawRecordActivity.this.wkVBinding).loadMoreView.setVisibility(list != null && list.size() >= 20 ? 0 : 8);
            }
        });
    }
}
