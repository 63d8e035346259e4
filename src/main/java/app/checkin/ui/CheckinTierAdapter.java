/*
 * Lists reward tiers and shows progress toward each one. setTiers stores the tiers with one shared
 * completed-day count, and bindTier compares that count with each tier's day target to set the
 * progress bar and status text. Every bind replays the progress animation from zero.
 */
package app.checkin.ui;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import com.chat.uikit.checkin.entity.CheckinStatus;

import com.chat.uikit.wallet.WalletLedgerFormatter;

import java.util.ArrayList;
import java.util.List;

public class CheckinTierAdapter extends RecyclerView.Adapter {

    private final List<CheckinStatus.Tier> tiers = new ArrayList<>();
    /**
     * One count applied to every tier; changed only through setTiers.
     */
    private int completedDays;

    public void setTiers(List tiers, int completedDays) {
        this.tiers.clear();
        if (tiers != null) this.tiers.addAll(tiers);
        this.completedDays = completedDays;
        notifyDataSetChanged();
    }

    @Override
    public TierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.itemCheckinTier, parent, false);
        return new TierViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTier((TierViewHolder) holder, position);
    }

    @Override
    public int getItemCount() { return tiers.size(); }

    public void bindTier(TierViewHolder h, int position) {
        CheckinStatus.Tier tier = tiers.get(position);
        h.titleText.setText(StringDecoder._se_v1("").intern() + tier.days + StringDecoder._se_v1("").intern());
        h.rewardText.setText(StringDecoder._se_v1("").intern() + WalletLedgerFormatter.formatAmountCents(tier.reward_cents));

        // Percent of the target reached, capped at 100; e.g. 3 of 7 days gives 300 / 7 = 42 by
        // integer division, and a tier needing zero days counts as full.
        int pct = tier.days > 0 ? Math.min(100, (completedDays * 100) / tier.days) : 100;
        // Animates a bar property named by a StringDecoder string from 0 to pct over 600 ms, so a
        // row scrolled back into view animates again.
        ObjectAnimator.ofInt(h.progressBar, StringDecoder._se_v1("").intern(), 0, pct)
                .setDuration(600)
                .start();

        boolean granted = tier.granted_this_cycle;
        // A tier already granted in this cycle counts as done even when completedDays is below its
        // target.
        if (granted || completedDays >= tier.days) {
            h.statusText.setText(granted ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
            h.statusText.setTextColor(0xFF1E7D4D);
        } else {
            // Remaining days, e.g. a 7-day tier with 3 completed shows 4.
            h.statusText.setText(StringDecoder._se_v1("").intern() + (tier.days - completedDays) + StringDecoder._se_v1("").intern());
            h.statusText.setTextColor(0xFFB85C4A);
        }
    }

    static class TierViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, rewardText, statusText;
        ProgressBar progressBar;
        TierViewHolder(View v) {
            super(v);
            titleText = v.findViewById(ViewIds.tierTitleText);
            rewardText = v.findViewById(ViewIds.tierRewardText);
            statusText = v.findViewById(ViewIds.tierStatusText);
            progressBar = v.findViewById(ViewIds.tierProgressBar);
        }
    }
}
