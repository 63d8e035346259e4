/*
 * A plain settings holder: whether the activity is on and its entry shown, its name, texts, grant
 * mode, time window and zone.
 */
package com.chat.uikit.checkin.entity;

/** The check-in activity's settings. */
public class CheckinConfig {
    public boolean enabled;
    public String activity_name;
    public String description;
    public String start_at;
    public String end_at;
    public String timezone;
    public String grant_mode;
    public boolean entry_visible;
    public String rule_text;
}
