/*
 * Binds each withdrawal account entity into one list row, building a title, a detail line, a
 * channel icon and two visibility flags from its fields. The adapter library calls convert for
 * each row, which hands off to bindAccount. bindAccount also reads the two highlight fields that
 * setHighlight writes, so the selected mark reflects whatever was stored when that row was last
 * bound.
 */
package app.wallet.adapter;

import android.view.View;

import apkmanager.stringen.v1.H7d278fb7;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;
import com.chat.uikit.wallet.WalletLedgerFormatter;

import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

public class WalletAccountAdapter extends BaseQuickAdapter<WalletWithdrawAccount, BaseViewHolder> {

    /**
     * When false, no row shows the selected mark, even if selectedAccountId matches an item.
     */
    private boolean showCheckMark;
    private String selectedAccountId;

    public WalletAccountAdapter() {
        super(ResourceIds.item_withdraw_account);
    }

    @Override
    protected void convert(BaseViewHolder holder, WalletWithdrawAccount item) {
        bindAccount(holder, item);
    }

    /**
     * Null holder name or mask become empty text through safe, so a missing field never prints as
     * null.
     */
    protected void bindAccount(BaseViewHolder holder, WalletWithdrawAccount item) {
        holder.setImageResource(ViewIds.account_channel_icon, channelIconRes(item.channel_type));
        holder.setText(ViewIds.account_title, WalletLedgerFormatter.normalizeAccountType(item.channel_type) + H7d278fb7._se_v1("").intern() + safe(item.holder_name));

        String accountText = safe(item.account_mask);
        // The full bank name wins when non-empty, otherwise the short name is used; if both are
        // null or empty the detail is only the mask.
        String bankName = item.bank_full_name != null && !item.bank_full_name.isEmpty()
                ? item.bank_full_name : item.bank_name;
        if (bankName != null && !bankName.isEmpty()) {
            accountText = bankName + H7d278fb7._se_v1("").intern() + accountText;
        }
        // A status of exactly 0 gets a fixed suffix appended; any other status leaves the detail
        // unchanged.
        if (item.status == 0) {
            accountText = accountText + H7d278fb7._se_v1("").intern();
        }
        holder.setText(ViewIds.account_detail, accountText);
        holder.getView(ViewIds.account_default_tag).setVisibility(item.is_default ? View.VISIBLE : View.GONE);
        // A null selectedAccountId hides the mark on every row, including rows whose account_id is
        // also null.
        holder.getView(ViewIds.account_selected_mark).setVisibility(showCheckMark
                && selectedAccountId != null
                && selectedAccountId.equals(item.account_id) ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stores the values and triggers no redraw, so rows already on screen keep their old mark
     * until they are bound again.
     */
    public void setHighlight(boolean showCheckMark, String selectedAccountId) {
        this.showCheckMark = showCheckMark;
        this.selectedAccountId = selectedAccountId;
    }

    /**
     * Compares the channel type against two fixed strings in order; null or any other value falls
     * through to the default icon.
     */
    private static int channelIconRes(String channelType) {
        if (H7d278fb7._se_v1("").intern().equals(channelType)) {
            return DrawableIds.ic_channel_primary;
        }
        if (H7d278fb7._se_v1("").intern().equals(channelType)) {
            return DrawableIds.ic_channel_secondary;
        }
        return DrawableIds.ic_channel_default;
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
