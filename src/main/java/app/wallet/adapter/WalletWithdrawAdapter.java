/*
 * Binds each withdrawal entity into the shared record row, building a bank or channel title, a
 * detail line chosen by status, the amount, icon and styled status. Status is a string here and is
 * compared against fixed values to pick the detail text. Unlike the other record adapters, this
 * one never shows the time view.
 */
package app.wallet.adapter;

import android.content.Context;
import android.widget.TextView;

import apkmanager.stringen.v1.H7d278fb7;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.WalletLedgerFormatter;

import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.ViewIds;

public class WalletWithdrawAdapter extends BaseQuickAdapter<WalletWithdraw, BaseViewHolder> {

    public WalletWithdrawAdapter() {
        super(ResourceIds.item_wallet_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, WalletWithdraw item) {
        bindWithdraw(holder, item);
    }

    protected void bindWithdraw(BaseViewHolder holder, WalletWithdraw item) {
        Context context = holder.itemView.getContext();
        // The full bank name wins when non-empty, otherwise the short name.
        String bankName = item.bank_full_name != null && !item.bank_full_name.isEmpty()
                ? item.bank_full_name : item.bank_name;
        String title;
        if (bankName != null && !bankName.isEmpty()) {
            // When lastFourChars returns empty, only the bank name is shown, with no label or
            // separators.
            String tail = WalletLedgerFormatter.lastFourChars(item.account_mask);
            title = bankName
                    + (tail.isEmpty() ? "" : H7d278fb7._se_v1("").intern() + context.getString(StringRes.account_tail_label) + H7d278fb7._se_v1("").intern() + tail);
        } else {
            // Without any bank name the title falls back to the normalized channel type, a fixed
            // string and the masked account, with a null mask shown as empty.
            title = WalletLedgerFormatter.normalizeAccountType(item.channel_type)
                    + H7d278fb7._se_v1("").intern() + safe(item.account_mask);
        }
        holder.setText(ViewIds.record_title, title);
        String detail;
        // Three fixed status strings show a general hint, a fourth shows the failure reason after
        // its label, and any other status, including null, shows the order number.
        if (H7d278fb7._se_v1("").intern().equals(item.status) || H7d278fb7._se_v1("").intern().equals(item.status) || H7d278fb7._se_v1("").intern().equals(item.status)) {
            detail = context.getString(StringRes.withdraw_status_hint);
        } else if (H7d278fb7._se_v1("").intern().equals(item.status)) {
            // A null fail_reason leaves just the label.
            detail = context.getString(StringRes.fail_reason_label) + (item.fail_reason == null ? "" : item.fail_reason);
        } else {
            detail = context.getString(StringRes.order_no_label) + safe(item.order_no);
        }
        holder.setText(ViewIds.record_detail, detail);
        holder.setText(ViewIds.record_amount, H7d278fb7._se_v1("").intern() + (item.amount_yuan != null ? item.amount_yuan : WalletLedgerFormatter.formatAmountCents(item.amount_cents)));
        // This row type carries no time, so the shared layout's time view is hidden on every bind.
        holder.setVisible(ViewIds.record_time, false);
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
