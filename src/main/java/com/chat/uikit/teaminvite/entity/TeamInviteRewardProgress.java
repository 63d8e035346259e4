/*
 * Plain data holder with no logic: invite totals and next-step figures, plus a list of RewardTier
 * entries, each pairing a count with a reward and a granted flag.
 */
package com.chat.uikit.teaminvite.entity;

import java.util.List;

public class TeamInviteRewardProgress {
    public int invite_count;
    public int total_granted_cents;
    public int next_reward_cents;
    public int next_count;
    public List<RewardTier> tiers;

    public static class RewardTier {
        public int invite_count;
        public int reward_cents;
        public boolean granted;
    }
}
