/*
 * Binds each claim entity into a row showing the claimer's name, the amount, a selection mark and
 * an optional claim time. convert delegates to bindClaim, which compares each row's claimer_uid
 * against the uid stored by setSelectedClaimerUid.
 */
package app.wallet.adapter;

import android.view.View;

import apkmanager.stringen.v1.H7d278fb7;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.wallet.entity.WalletClaim;
import com.chat.uikit.wallet.WalletLedgerFormatter;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WalletClaimAdapter extends BaseQuickAdapter<WalletClaim, BaseViewHolder> {

    private String selectedClaimerUid;

    public WalletClaimAdapter() {
        super(ResourceIds.item_wallet_claim);
    }

    @Override
    protected void convert(BaseViewHolder holder, WalletClaim item) {
        bindClaim(holder, item);
    }

    protected void bindClaim(BaseViewHolder holder, WalletClaim item) {
        // A non-empty claimer_name is shown, otherwise the uid; if both are missing the view gets
        // empty text.
        String name = item.claimer_name != null && !item.claimer_name.isEmpty()
                ? item.claimer_name : item.claimer_uid;
        holder.setText(ViewIds.claim_name, name == null ? "" : name);
        // The amount is a fixed prefix followed by the formatter's rendering of the cents value.
        holder.setText(ViewIds.claim_amount, H7d278fb7._se_v1("").intern() + WalletLedgerFormatter.formatAmountCents(item.amount_cents));

        boolean selected = selectedClaimerUid != null && selectedClaimerUid.equals(item.claimer_uid);
        holder.getView(ViewIds.claim_mark).setVisibility(selected ? View.VISIBLE : View.GONE);

        // Zero or negative claimed_at hides the time view instead of formatting it.
        if (item.claimed_at > 0) {
            // values up to 10^12 are taken as seconds, larger ones as milliseconds
            long millis = item.claimed_at > 1_000_000_000_000L ? item.claimed_at : item.claimed_at * 1000L;
            // A new formatter is built on each bind, with a fixed pattern and the device's default
            // locale.
            String text = new SimpleDateFormat(H7d278fb7._se_v1("").intern(), Locale.getDefault())
                    .format(new Date(millis));
            holder.setText(ViewIds.claim_time, text);
            holder.getView(ViewIds.claim_time).setVisibility(View.VISIBLE);
        } else {
            holder.getView(ViewIds.claim_time).setVisibility(View.GONE);
        }
    }

    /**
     * Stores the uid only; rows already on screen keep their mark until rebound.
     */
    public void setSelectedClaimerUid(String selectedClaimerUid) {
        this.selectedClaimerUid = selectedClaimerUid;
    }
}
