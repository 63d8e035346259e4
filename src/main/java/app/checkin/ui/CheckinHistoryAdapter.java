/*
 * Shows a list of past check-ins: setItems replaces the whole list and refreshes every row, and
 * bindItem fills one row with the date, the streak and the reward amount formatted by
 * WalletLedgerFormatter.
 */
package app.checkin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import com.chat.uikit.checkin.entity.CheckinHistoryItem;

import com.chat.uikit.wallet.WalletLedgerFormatter;

import java.util.ArrayList;
import java.util.List;

public class CheckinHistoryAdapter extends RecyclerView.Adapter {

    private final List<CheckinHistoryItem> items = new ArrayList<>();

    /**
     * A null list just empties the adapter; entries are copied into the adapter's own list, so
     * later changes to the caller's list do not show until setItems runs again.
     */
    public void setItems(List items) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.itemCheckinHistory, parent, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HistoryViewHolder) holder, position);
    }

    @Override
    public int getItemCount() { return items.size(); }

    public void bindItem(HistoryViewHolder h, int position) {
        CheckinHistoryItem it = items.get(position);
        String ymd = it.date != null ? it.date : "";
        // Keeps only the first ten characters of the date; shorter strings are shown whole.
        h.dateText.setText(ymd.length() >= 10 ? ymd.substring(0, 10) : ymd);
        // A streak of zero or less yields an empty label, which also clears text left in a
        // recycled row.
        h.streakText.setText(it.streak_days > 0 ? StringDecoder._se_v1("").intern() + it.streak_days + StringDecoder._se_v1("").intern() : "");
        h.rewardText.setText(StringDecoder._se_v1("").intern() + WalletLedgerFormatter.formatAmountCents(it.reward_cents));
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, streakText, rewardText;
        HistoryViewHolder(View v) {
            super(v);
            dateText = v.findViewById(ViewIds.historyDateText);
            streakText = v.findViewById(ViewIds.historyStreakText);
            rewardText = v.findViewById(ViewIds.historyRewardText);
        }
    }
}
