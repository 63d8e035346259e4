/*
 * Lists recharge history in two tabs, normal and manual, each with its own adapter on one shared
 * RecyclerView. manualMode picks which adapter is attached and which WalletModel call loadRecords
 * makes, and page tracks the page number for that tab. onResume and tab switches reload from page
 * 1 and replace the list, while the load-more footer requests the next page and appends it.
 * Tapping a row opens RechargeDetailActivity for its order number.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.entity.WalletRecharge;

import app.net.SimpleCallback;

import app.ids.ColorIds;
import app.ids.StringRes;

import app.wallet.adapter.WalletManualRechargeAdapter;
import app.wallet.adapter.WalletRechargeAdapter;

import java.util.List;

import binding.ActivityRechargeRecordBinding;

import wallet.WalletModel;

public class RechargeRecordActivity extends WKBaseActivity<ActivityRechargeRecordBinding> {

    private WalletRechargeAdapter normalAdapter;
    private WalletManualRechargeAdapter manualAdapter;
    /**
     * Page number of the current tab, starting at 1. It is reset on resume and on every tab
     * switch, advanced before a load-more request, and stepped back if that request fails.
     */
    private int page = 1;
    private boolean manualMode;

    @Override
    protected ActivityRechargeRecordBinding getViewBinding() {
        return ActivityRechargeRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.recharge_record_title);
    }

    @Override
    protected void initView() {
        normalAdapter = new WalletRechargeAdapter();
        manualAdapter = new WalletManualRechargeAdapter();
        normalAdapter.setOnItemClickListener((adapter, view, position) -> onNormalItemClick(adapter, view, position));
        manualAdapter.setOnItemClickListener((adapter, view, position) -> onManualItemClick(adapter, view, position));
        // The normal adapter is attached first, matching manualMode's default of false.
        initAdapter(wkVBinding.recyclerView, normalAdapter);

        wkVBinding.normalTabTv.setOnClickListener(v -> onNormalTabClick(v));
        wkVBinding.manualTabTv.setOnClickListener(v -> onManualTabClick(v));
        updateTabStyles();

        wkVBinding.loadMoreView.setOnClickListener(v -> onLoadMoreClick(v));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen refetches only the first page and replaces the list, so pages
        // loaded earlier through load-more are dropped.
        page = 1;
        loadRecords(true);
    }

    private void onNormalItemClick(BaseQuickAdapter adapter, View view, int position) {
        WalletRecharge item = (WalletRecharge) normalAdapter.getItem(position);
        Intent intent = new Intent(this, RechargeDetailActivity.class);
        // Both tabs open the same detail screen with the order number and a fixed second extra.
        intent.putExtra(StringDecoder.xorDecode("").intern(), item.order_no);
        intent.putExtra(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        startActivity(intent);
    }

    private void onManualItemClick(BaseQuickAdapter adapter, View view, int position) {
        WalletManualRecharge item = (WalletManualRecharge) manualAdapter.getItem(position);
        Intent intent = new Intent(this, RechargeDetailActivity.class);
        intent.putExtra(StringDecoder.xorDecode("").intern(), item.order_no);
        intent.putExtra(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        startActivity(intent);
    }

    private void onNormalTabClick(View v) {
        switchTab(false);
    }

    private void onManualTabClick(View v) {
        switchTab(true);
    }

    private void onLoadMoreClick(View v) {
        // The page is advanced before the request because loadRecords reads the field; onFailure
        // undoes the step.
        page++;
        loadRecords(false);
    }

    private void switchTab(boolean manual) {
        manualMode = manual;
        page = 1;
        // Swapping adapters shows the target tab's earlier rows until the refresh result replaces
        // them.
        wkVBinding.recyclerView.setAdapter(manual ? manualAdapter : normalAdapter);
        updateTabStyles();
        loadRecords(true);
    }

    private void updateTabStyles() {
        wkVBinding.normalTabTv.setSelected(!manualMode);
        wkVBinding.manualTabTv.setSelected(manualMode);
        int selectedColor = ContextCompat.getColor(this, ColorIds.tab_selected_text);
        int unselectedColor = ContextCompat.getColor(this, ColorIds.tab_unselected_text);
        wkVBinding.normalTabTv.setTextColor(manualMode ? unselectedColor : selectedColor);
        wkVBinding.manualTabTv.setTextColor(manualMode ? selectedColor : unselectedColor);
    }

    private void loadRecords(boolean refresh) {
        if (manualMode) {
            WalletModel.getInstance().getManualRecharges(null, page, new SimpleCallback<List<WalletManualRecharge>>() {
                @Override
                public void onSuccess(List<WalletManualRecharge> result) {
                    // A refresh replaces the adapter's rows with setList; otherwise addData
                    // appends the new page.
                    if (refresh) {
                        manualAdapter.setList(result);
                    } else {
                        manualAdapter.addData(result);
                    }
                    updateFooterVisibility(manualAdapter.getData().isEmpty(), result);
                }

                @Override
                public void onFailure(int code, String msg) {
                    showToast(msg);
                    // Only a load-more failure moves page back. A failed first-page load leaves it
                    // at 1 and keeps the old rows.
                    if (page > 1) {
                        page--;
                    }
                }
            });
            return;
        }
        WalletModel.getInstance().getRecharges(page, new SimpleCallback<List<WalletRecharge>>() {
            @Override
            public void onSuccess(List<WalletRecharge> result) {
                if (refresh) {
                    normalAdapter.setList(result);
                } else {
                    normalAdapter.addData(result);
                }
                updateFooterVisibility(normalAdapter.getData().isEmpty(), result);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void updateFooterVisibility(boolean empty, List<?> result) {
        wkVBinding.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The footer shows only when the last page returned 20 or more rows, meaning a full page
        // that may have more after it; a short, empty or null page hides it. The empty view
        // depends on the whole adapter, not on the last page.
        wkVBinding.loadMoreView.setVisibility(result != null && result.size() >= 20 ? View.VISIBLE : View.GONE);
    }
}
