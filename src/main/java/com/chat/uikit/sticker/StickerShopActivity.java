/*
 * Lists the server's sticker packs and lets the user add one to their own packs. initView wires
 * the adapter's action button to addPackage, binds the adapter to the recycler view and starts the
 * load; the load callback hides the progress bar and either fills the list or shows an empty or
 * failure text in the same emptyTv. Adding only reports a toast and leaves the list as it is.
 */
package com.chat.uikit.sticker;

import android.view.View;
import android.widget.TextView;

import app.net.SimpleCallback;
import app.sticker.StickerPackageAdapter;
import app.sticker.net.StickerModel;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.R;
import com.chat.uikit.sticker.entity.StickerPackage;

import databinding.BlacklistBinding;

import java.util.List;

/**
 * The sticker shop that the discover list opens: the server's sticker packs, each with a button
 * that adds it to the user's own packs.
 */
public class StickerShopActivity extends WKBaseActivity<BlacklistBinding> {
    StickerPackageAdapter adapter;

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.sticker_shop_title);
    }

    @Override
    protected void initView() {
        adapter = new StickerPackageAdapter();
        adapter.setListener(new StickerPackageAdapter.StickerActionListener() {
            @Override
            public void onActionClick(StickerPackage item, int position) {
                addPackage(item);
            }

            // Every pack shows the same add label, whether or not the user already has it.
            @Override
            public String getActionLabel(StickerPackage item) {
                return getString(R.string.sticker_add);
            }
        });
        initAdapter(wkVBinding.recyclerView, adapter);
        loadPackages();
    }

    private void loadPackages() {
        wkVBinding.progressBar.setVisibility(View.VISIBLE);
        StickerModel.getInstance().getStickerPackages(new SimpleCallback<List<StickerPackage>>() {
            @Override
            public void onSuccess(List<StickerPackage> result) {
                wkVBinding.progressBar.setVisibility(View.GONE);
                adapter.setList(result);
                // A null or empty result shows the "none" text; any listed pack hides the empty
                // text.
                showEmpty(result == null || result.isEmpty(), getString(R.string.sticker_none));
            }

            @Override
            public void onFailure(int code, String msg) {
                wkVBinding.progressBar.setVisibility(View.GONE);
                // On failure the list keeps what it had, and the failure text shows only when
                // nothing is listed yet.
                showEmpty(adapter.getData().isEmpty(), getString(R.string.sticker_load_failed));
            }
        });
    }

    private void addPackage(StickerPackage item) {
        StickerModel.getInstance().addMyPackage(item.package_id, new SimpleCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                showToast(getString(R.string.sticker_added));
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(getString(R.string.sticker_add_failed));
            }
        });
    }

    /**
     * The text is set even when hidden, so the view always holds the latest message.
     */
    private void showEmpty(boolean empty, String text) {
        wkVBinding.emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        wkVBinding.emptyTv.setText(text);
    }
}
