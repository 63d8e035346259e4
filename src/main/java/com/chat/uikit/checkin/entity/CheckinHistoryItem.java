/*
 * A past check-in: its date, its reward in cents and its streak length.
 */
package com.chat.uikit.checkin.entity;

/** One past check-in. */
public class CheckinHistoryItem {
    public String date;
    public long reward_cents;
    public int streak_days;
}
