/*
 * Binds each ledger entry into a row: a title from the business type, a subtitle from time and
 * direction, a signed amount colored by direction, a note, an icon and a styled status. Wording,
 * number and time formatting, and the icon choice all come from WalletLedgerFormatter;
 * bindLedgerItem only picks fallbacks and joins the pieces.
 */
package app.wallet.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.H7d278fb7;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.wallet.entity.WalletLedgerItem;
import com.chat.uikit.wallet.WalletLedgerFormatter;

import app.ids.ColorIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

public class WalletLedgerAdapter extends BaseQuickAdapter<WalletLedgerItem, BaseViewHolder> {

    public WalletLedgerAdapter() {
        super(ResourceIds.item_wallet_ledger);
    }

    @Override
    protected void convert(BaseViewHolder holder, WalletLedgerItem item) {
        bindLedgerItem(holder, item);
    }

    protected void bindLedgerItem(BaseViewHolder holder, WalletLedgerItem item) {
        Context context = holder.itemView.getContext();
        holder.setText(ViewIds.ledger_title, WalletLedgerFormatter.normalizeLabel(item.biz_type));
        String orderText = WalletLedgerFormatter.normalizeDirectionKey(item.direction);
        String timeText = WalletLedgerFormatter.formatTimestamp(item.created_at);
        // When the direction key normalizes to empty, the subtitle is the time alone; otherwise it
        // is the time, a fixed string, then the key.
        holder.setText(ViewIds.ledger_subtitle, orderText.isEmpty() ? timeText : timeText + H7d278fb7._se_v1("").intern() + orderText);
        // The sign comes from the direction; amount_yuan is shown as given when present, and the
        // cents value is formatted only when it is null.
        holder.setText(ViewIds.ledger_amount, WalletLedgerFormatter.directionSign(item.direction)
                + H7d278fb7._se_v1("").intern() + (item.amount_yuan != null ? item.amount_yuan : WalletLedgerFormatter.formatAmountCents(item.amount_cents)));
        // The direction is matched against three fixed strings: the first selects the primary
        // color, the next two the secondary, and anything else, including null, the default.
        holder.setTextColor(ViewIds.ledger_amount, ContextCompat.getColor(context,
                H7d278fb7._se_v1("").intern().equals(item.direction) ? ColorIds.direction_primary : (H7d278fb7._se_v1("").intern().equals(item.direction) || H7d278fb7._se_v1("").intern().equals(item.direction)) ? ColorIds.direction_secondary : ColorIds.direction_default));
        // A null or whitespace-only note falls back to the order number, and a null order number
        // to empty text.
        String note = item.note == null || item.note.trim().isEmpty() ? (item.order_no == null ? "" : item.order_no) : item.note;
        holder.setText(ViewIds.ledger_note, note);
        holder.setImageResource(ViewIds.ledger_icon, WalletLedgerFormatter.getItemTypeIcon(item));
        TextView statusTextView = holder.getView(ViewIds.ledger_status);
        // Label and style are both derived from the same status value, so the text and its look
        // stay consistent.
        WalletLedgerFormatter.applyStatusStyle(statusTextView, WalletLedgerFormatter.getStatusText(context, item.status), WalletLedgerFormatter.getStatusLevel(item.status));
    }
}
