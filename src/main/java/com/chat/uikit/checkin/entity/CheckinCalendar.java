/*
 * One month of days, each with its date, a status string and a reward in whole cents, kept as
 * plain public fields.
 */
package com.chat.uikit.checkin.entity;

import java.util.List;

/** One month of check-in days. */
public class CheckinCalendar {
    public int year;
    public int month;
    public List<Day> days;

    public static class Day {
        public String date;
        public String status;
        public long reward_cents;
    }
}
