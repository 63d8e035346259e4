package reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.uikit.R;
import com.chat.uikit.teaminvite.entity.TeamInviteRewardProgress;
import com.chat.uikit.wallet.WalletLedgerFormatter;

/**
 * The invite-reward ladder: amounts in cents shown as money, the share of the way to the next
 * step, and one row per step (invites needed, reward, granted or not).
 */
public final class RewardUtils {
    private RewardUtils() {
    }

    public static String formatCents(long cents) {
        return WalletLedgerFormatter.formatAmountCents(cents);
    }

    /** Invites made over the invites the next step needs; 1 when no step is left. */
    public static float progressRatio(TeamInviteRewardProgress progress) {
        if (progress == null || progress.next_count <= 0) return 1f;
        int total = progress.invite_count + progress.next_count;
        return total <= 0 ? 0f : (float) progress.invite_count / total;
    }

    public static void bindLadder(Context context, LayoutInflater inflater, LinearLayout layout,
                                  TeamInviteRewardProgress progress) {
        layout.removeAllViews();
        if (progress == null || progress.tiers == null) return;
        for (TeamInviteRewardProgress.RewardTier tier : progress.tiers) {
            View row = inflater.inflate(R.layout.item_team_reward_tier, layout, false);
            ((TextView) row.findViewById(R.id.tierCountTv)).setText(
                    context.getString(R.string.team_reward_tier_count, tier.invite_count));
            ((TextView) row.findViewById(R.id.tierRewardTv)).setText(formatCents(tier.reward_cents));
            TextView state = row.findViewById(R.id.tierStateTv);
            state.setText(tier.granted ? R.string.team_reward_granted : R.string.team_reward_pending);
            state.setTextColor(context.getColor(tier.granted ? R.color.status_on : R.color.muted));
            layout.addView(row);
        }
    }
}
