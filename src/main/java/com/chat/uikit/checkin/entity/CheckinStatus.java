/*
 * The user's check-in standing: today's date and whether it is signed, the streak, month and total
 * day counts, today's and total rewards in cents, the next tier still to reach, and every tier
 * with whether it was granted this cycle.
 */
package com.chat.uikit.checkin.entity;

import java.util.List;

/** The user's check-in state: today, streaks, rewards and the reward tiers. */
public class CheckinStatus {
    public boolean signed_today;
    public boolean activity_enabled;
    public String today;
    public int streak_days;
    public int month_days;
    public int total_days;
    public long today_reward_cents;
    public long total_reward_cents;
    public NextTier next_tier;
    public List<Tier> tiers;

    public static class NextTier {
        public int days;
        public long reward_cents;
        public int remaining_days;
    }

    public static class Tier {
        public int days;
        public long reward_cents;
        public boolean granted_this_cycle;
    }
}
