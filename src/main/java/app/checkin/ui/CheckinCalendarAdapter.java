/*
 * Lays out check-in days as a month grid. setCalendar pads the list with null cells so the first
 * day lands in its weekday column, and bindDay styles each cell by the day's status and the
 * current selection. selectedDate is shared by setSelectedDate, which redraws only the old and new
 * cells, and bindDay, which highlights the matching day; setCalendar clears it, so a selection
 * must be set again after each new calendar. Clicks play a short press animation and report the
 * Day to the listener.
 */
package app.checkin.ui;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import com.chat.uikit.checkin.entity.CheckinCalendar;

import com.chat.uikit.wallet.WalletLedgerFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adaptador del calendario. Los días se muestran en una grilla;
 * el primer día empieza en la columna que corresponde a su día de la semana (lunes = columna 0).
 */
public class CheckinCalendarAdapter extends RecyclerView.Adapter {

    /**
     * Grid cells in display order; null entries are leading blanks before the first day, and
     * bindDay and indexOfDate both skip them.
     */
    private final List<CheckinCalendar.Day> items = new ArrayList<>();
    /**
     * Date string of the highlighted day, compared with equals against Day.date; null means no
     * selection.
     */
    private String selectedDate;
    private final OnDayClickListener listener;

    public interface OnDayClickListener {
        void onDayClick(CheckinCalendar.Day day);
    }

    public CheckinCalendarAdapter(OnDayClickListener listener) {
        this.listener = listener;
    }

    public void setCalendar(CheckinCalendar calendar) {
        items.clear();
        selectedDate = null;
        // A null calendar or an empty day list leaves the grid empty but still notifies, so stale
        // cells are cleared.
        if (calendar != null && calendar.days != null && !calendar.days.isEmpty()) {
            String firstYmd = calendar.days.get(0).date;
            // Only the first day's date sets the offset; the remaining days are appended in list
            // order with no further date checks.
            int startOffset = computeWeekdayOffset(firstYmd);
            // One null placeholder per column before the first day, e.g. a month starting on
            // Wednesday gets two blanks.
            for (int i = 0; i < startOffset; i++) {
                items.add(null);
            }
            items.addAll(calendar.days);
        }
        notifyDataSetChanged();
    }

    /** Calcula el offset de columna (0=Mon .. 6=Sun) del primer día. */
    private int computeWeekdayOffset(String ymd) {
        try {
            // The first three parts of the split string are read as year, month and day; any
            // further parts are ignored.
            String[] parts = ymd.split(StringDecoder._se_v1("").intern());
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, day);
            // Calendar.DAY_OF_WEEK: SUNDAY=1 .. SATURDAY=7. Convert to Mon=0..Sun=6
            int dow = cal.get(Calendar.DAY_OF_WEEK);
            // Example: Wednesday has DAY_OF_WEEK 4, and (4 + 5) % 7 = 2, its column.
            return (dow + 5) % 7; // Mon=0, Tue=1, ..., Sun=6
        } catch (Exception e) {
            // Null input, fewer than three parts or a non-numeric part all fall back to column 0,
            // so no padding is added.
            return 0;
        }
    }

    public void setSelectedDate(String ymd) {
        // Looked up before selectedDate changes, so the old cell can be redrawn without its
        // highlight.
        int previous = indexOfDate(selectedDate);
        selectedDate = ymd;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        // Only the first matching cell is refreshed; a null or unknown date refreshes nothing
        // beyond the old cell.
        for (int i = 0; i < items.size(); i++) {
            CheckinCalendar.Day d = items.get(i);
            if (d != null && ymd != null && ymd.equals(d.date)) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.itemCheckinDay, parent, false);
        return new DayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDay((DayViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int indexOfDate(String ymd) {
        if (ymd == null) return -1;
        for (int i = 0; i < items.size(); i++) {
            CheckinCalendar.Day d = items.get(i);
            if (d != null && ymd.equals(d.date)) return i;
        }
        return -1;
    }

    public void bindDay(DayViewHolder h, int position) {
        CheckinCalendar.Day d = items.get(position);
        // Padding cell: every view is reset because a recycled holder may still carry a previous
        // day's text, background and click handler.
        if (d == null) {
            h.dayText.setText("");
            h.statusText.setVisibility(View.GONE);
            h.rewardText.setVisibility(View.GONE);
            h.itemView.setBackgroundResource(0);
            h.itemView.setOnClickListener(null);
            return;
        }

        String ymd = d.date != null ? d.date : "";
        // Characters 8 and 9 are taken as the day of month and parsing drops a leading zero, so 05
        // shows as 5; if parsing fails the raw text is kept.
        String dayNum = ymd.length() >= 10 ? ymd.substring(8, 10) : ymd;
        try {
            dayNum = String.valueOf(Integer.parseInt(dayNum));
        } catch (Exception ignore) {}
        h.dayText.setText(dayNum);

        String status = d.status != null ? d.status : "";
        boolean isSelected = selectedDate != null && selectedDate.equals(ymd);

        h.statusText.setVisibility(View.GONE);
        h.rewardText.setVisibility(View.GONE);

        // A selected day takes this first style whatever its status, since this branch is tested
        // before the others.
        if (StringDecoder._se_v1("").intern().equals(status) || isSelected) {
            h.itemView.setBackgroundResource(DrawableIds.bgDaySelected);
            h.dayText.setTextColor(0xFF1E7D4D);
            h.statusText.setVisibility(View.VISIBLE);
            h.statusText.setText(StringDecoder._se_v1("").intern());
            h.statusText.setTextColor(0xFF1E7D4D);
            if (d.reward_cents > 0) {
                h.rewardText.setVisibility(View.VISIBLE);
                h.rewardText.setText(StringDecoder._se_v1("").intern() + WalletLedgerFormatter.formatAmountCents(d.reward_cents));
            }
        } else if (StringDecoder._se_v1("").intern().equals(status)) {
            h.itemView.setBackgroundResource(DrawableIds.bgDayAccent);
            h.dayText.setTextColor(0xFF1F2A37);
            h.statusText.setVisibility(View.VISIBLE);
            h.statusText.setText(StringDecoder._se_v1("").intern());
            h.statusText.setTextColor(0xFFB85C4A);
        } else if (StringDecoder._se_v1("").intern().equals(status)) {
            h.itemView.setBackgroundResource(0);
            h.dayText.setTextColor(0xFFC0C4CC);
        } else if (StringDecoder._se_v1("").intern().equals(status)) {
            h.itemView.setBackgroundResource(DrawableIds.bgDayMuted);
            h.dayText.setTextColor(0xFF9CA3AF);
            h.statusText.setVisibility(View.VISIBLE);
            h.statusText.setText(StringDecoder._se_v1("").intern());
            h.statusText.setTextColor(0xFF9CA3AF);
        } else {
            h.itemView.setBackgroundResource(0);
            h.dayText.setTextColor(0xFF1F2A37);
            h.statusText.setVisibility(View.GONE);
        }

        // Set on every bind so the lambda captures the day currently shown in this holder.
        h.itemView.setOnClickListener(v -> animateDayClick(d, v));
    }

    /**
     * Starts two ObjectAnimators on properties named by StringDecoder strings, each going 1 to
     * 0.94 and back over 180 ms, then calls the listener at once without waiting for the
     * animation.
     */
    private void animateDayClick(CheckinCalendar.Day day, View v) {
        ObjectAnimator sx = ObjectAnimator.ofFloat(v, StringDecoder._se_v1("").intern(), 1f, 0.94f, 1f);
        sx.setDuration(180);
        ObjectAnimator sy = ObjectAnimator.ofFloat(v, StringDecoder._se_v1("").intern(), 1f, 0.94f, 1f);
        sy.setDuration(180);
        sx.start(); sy.start();
        if (listener != null) listener.onDayClick(day);
    }

    /**
     * Holds the three text views of a day cell so binding skips repeated lookups.
     */
    static class DayViewHolder extends RecyclerView.ViewHolder {
        TextView dayText, statusText, rewardText;
        DayViewHolder(View v) {
            super(v);
            dayText = v.findViewById(ViewIds.checkinDayText);
            statusText = v.findViewById(ViewIds.checkinDayStatus);
            rewardText = v.findViewById(ViewIds.checkinDayReward);
        }
    }
}
