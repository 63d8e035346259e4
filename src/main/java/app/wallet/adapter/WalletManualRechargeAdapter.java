/*
 * Binds each manual recharge entity into the shared record row layout, filling title, order
 * number, amount, time, icon and status. bindManualRecharge chooses fallbacks for missing fields
 * and hands formatting and status styling to WalletLedgerFormatter.
 */
package app.wallet.adapter;

import android.content.Context;
import android.widget.TextView;

import apkmanager.stringen.v1.H7d278fb7;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.WalletLedgerFormatter;

import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.ViewIds;

public class WalletManualRechargeAdapter extends BaseQuickAdapter<WalletManualRecharge, BaseViewHolder> {

    public WalletManualRechargeAdapter() {
        super(ResourceIds.item_wallet_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, WalletManualRecharge item) {
        bindManualRecharge(holder, item);
    }

    protected void bindManualRecharge(BaseViewHolder holder, WalletManualRecharge item) {
        Context context = holder.itemView.getContext();
        // The title joins the display name, a fixed string and the normalized channel type; a null
        // name becomes empty.
        holder.setText(ViewIds.record_title, safe(item.display_name) + H7d278fb7._se_v1("").intern()
                + WalletLedgerFormatter.normalizeAccountType(item.channel_type));
        holder.setText(ViewIds.record_detail, context.getString(StringRes.order_no_label) + safe(item.order_no));
        // amount_yuan is preferred; the cents value is formatted only when it is null.
        holder.setText(ViewIds.record_amount, H7d278fb7._se_v1("").intern() + (item.amount_yuan != null ? item.amount_yuan : WalletLedgerFormatter.formatAmountCents(item.amount_cents)));
        String timeText = WalletLedgerFormatter.formatTimestamp(item.created_at);
        // If created_at formats to empty text, expires_at is tried instead; when both give empty
        // text the time view is hidden below.
        if (timeText.isEmpty()) {
            timeText = WalletLedgerFormatter.formatTimestamp(item.expires_at);
        }
        holder.setText(ViewIds.record_time, timeText);
        holder.setVisible(ViewIds.record_time, !timeText.isEmpty());
        // The icon resource is chosen by the formatter from channel_type.
        holder.setImageResource(ViewIds.record_icon, WalletLedgerFormatter.getDirectionCode(item.channel_type));
        TextView statusTextView = holder.getView(ViewIds.record_status);
        WalletLedgerFormatter.applyStatusStyle(statusTextView, WalletLedgerFormatter.getStatusText(context, item.status), WalletLedgerFormatter.getStatusLevel(item.status));
    }

    /**
     * Turns null into empty text so concatenation never prints null.
     */
    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
