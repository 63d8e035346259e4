/*
 * Loads one red packet by the id in its intent extra and fills the total, status text and claims
 * list; a missing id closes the screen before any request, and a failed request toasts the message
 * and shows the empty view.
 */
package com.chat.uikit.wallet;

import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.UserConfig;
import com.chat.uikit.wallet.entity.WalletRedPacket;

import app.ids.StringRes;
import app.net.SimpleCallback;
import app.wallet.adapter.WalletClaimAdapter;

import databinding.RedPacketDetailBinding;

import wallet.WalletModel;

/** A red packet's detail: its total, status and who claimed it (the user's own claim marked). */
public class RedPacketDetailActivity extends WKBaseActivity<RedPacketDetailBinding> {
    private final WalletClaimAdapter adapter = new WalletClaimAdapter();

    @Override
    protected RedPacketDetailBinding getViewBinding() {
        return RedPacketDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.redPacketDetailTitle);
    }

    @Override
    protected void initView() {
        // The current user's uid tells the adapter which claim row is the user's own.
        adapter.setSelectedClaimerUid(UserConfig.getInstance().getUid());
        initAdapter(wkVBinding.recyclerView, adapter);
        // the same hidden extra key as the screens that open this one
        String packetId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        if (packetId == null || packetId.isEmpty()) {
            finish();
            // Returning here keeps getRedPacket from being called with no id.
            return;
        }
        WalletModel.getInstance().getRedPacket(packetId, new SimpleCallback<WalletRedPacket>() {
            @Override
            public void onSuccess(WalletRedPacket packet) {
                wkVBinding.totalText.setText(packet.total_yuan == null ? "" : packet.total_yuan);
                // The raw status string is mapped to display text by WalletLedgerFormatter.
                wkVBinding.statusText.setText(WalletLedgerFormatter.getStatusText(RedPacketDetailActivity.this, packet.status));
                adapter.setList(packet.claims);
                // Checked on the adapter's data after setList rather than on packet.claims, so an
                // empty claims list shows the empty view.
                wkVBinding.emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                wkVBinding.emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
