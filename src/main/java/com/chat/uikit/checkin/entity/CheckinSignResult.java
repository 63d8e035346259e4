package com.chat.uikit.checkin.entity;

import java.util.List;

/** The result of today's check-in and the tier rewards it granted. */
public class CheckinSignResult {
    public String sign_date;
    public int streak_days;
    public long reward_cents;
    public List<Grant> grants;

    public static class Grant {
        public int tier_days;
        public long reward_cents;
        public String order_no;
    }
}
