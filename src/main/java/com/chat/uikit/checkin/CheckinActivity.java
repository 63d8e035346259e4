/*
 * Runs a daily check-in screen. It loads the check-in config, today's status, one month's calendar
 * and recent records through CheckinModel callbacks, then renders them into the view binding. The
 * shared flags configLoaded, statusLoaded, loadFailed and signing feed updateSignButton, and every
 * load callback ends by refreshing the button. A tap passes trySignIn's guards and
 * WalletGate.runGuarded, then signIn. On success it reloads status, calendar and history and plays
 * a coin animation that ends in a reward dialog. Month paging is capped at maxYear/maxMonth, which
 * start from the device clock and are later moved to the server's today value.
 */
package com.chat.uikit.checkin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.checkin.entity.CheckinCalendar;
import com.chat.uikit.checkin.entity.CheckinConfig;
import com.chat.uikit.checkin.entity.CheckinSignResult;
import com.chat.uikit.checkin.entity.CheckinStatus;
import com.chat.uikit.wallet.WalletActivity;
import com.chat.uikit.wallet.WalletGate;
import com.chat.uikit.wallet.WalletLedgerFormatter;

import net.ApiCallback;

import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.ViewIds;

import app.util3.ToastHelper;

import app.checkin.ui.CheckinCalendarAdapter;
import app.checkin.ui.CheckinHistoryAdapter;
import app.checkin.ui.CheckinTierAdapter;

import checkin.CheckinModel;

import java.util.Calendar;
import java.util.List;

import binding.ActivityCheckinBinding;

public class CheckinActivity extends WKBaseActivity<ActivityCheckinBinding> {

    private CheckinCalendarAdapter calendarAdapter;
    private CheckinTierAdapter tierAdapter;
    private CheckinHistoryAdapter historyAdapter;
    /**
     * Stays null until getConfig succeeds, and also after it fails; every use checks config !=
     * null, so a missing config imposes no restriction.
     */
    private CheckinConfig config;
    private CheckinStatus status;
    /**
     * Both loaded flags are set on failure as well as success, so they mean the request finished,
     * not that it succeeded.
     */
    private boolean configLoaded;
    private boolean statusLoaded;
    /**
     * Set only by the status request. Together with status == null it turns the sign button into a
     * retry button.
     */
    private boolean loadFailed;
    /**
     * True from the start of signIn until the sign callback returns; blocks repeated submits.
     */
    private boolean signing;

    /**
     * viewMonth and maxMonth are 1-based (1..12); the max pair is the latest month the user may
     * page forward to.
     */
    private int viewYear;
    private int viewMonth;
    private int maxYear;
    private int maxMonth;

    /**
     * Last streak value written to tvStreak and the starting point of the next count-up; it starts
     * at 0, so the first load counts up from zero.
     */
    private int displayedStreak;

    @Override
    protected ActivityCheckinBinding getViewBinding() {
        return ActivityCheckinBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setTextSize(17);
        tvTitle.setTypeface(null, Typeface.NORMAL);
        tvTitle.setText(StringRes.checkinTitle);
    }

    @Override
    protected void initView() {
        Calendar cal = Calendar.getInstance();
        maxYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so the first month of the year reads 0 and is stored as 1.
        maxMonth = cal.get(Calendar.MONTH) + 1;
        viewYear = maxYear;
        viewMonth = maxMonth;

        calendarAdapter = new CheckinCalendarAdapter(this::onDayClick);
        // Seven columns give one grid cell per weekday.
        wkVBinding.calendarRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        // The recyclers do not scroll on their own; they move with the enclosing page.
        wkVBinding.calendarRecycler.setNestedScrollingEnabled(false);
        wkVBinding.calendarRecycler.setAdapter(calendarAdapter);

        tierAdapter = new CheckinTierAdapter();
        wkVBinding.tierRecycler.setLayoutManager(new LinearLayoutManager(this));
        wkVBinding.tierRecycler.setNestedScrollingEnabled(false);
        wkVBinding.tierRecycler.setAdapter(tierAdapter);

        historyAdapter = new CheckinHistoryAdapter();
        wkVBinding.historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        wkVBinding.historyRecycler.setNestedScrollingEnabled(false);
        wkVBinding.historyRecycler.setAdapter(historyAdapter);

        wkVBinding.btnPrevMonth.setOnClickListener(v -> changeMonth(-1));
        wkVBinding.btnNextMonth.setOnClickListener(v -> changeMonth(1));
        wkVBinding.btnSign.setOnClickListener(v -> trySignIn());
        wkVBinding.walletEntry.setOnClickListener(v -> startActivity(new Intent(this, WalletActivity.class)));

        // The root starts transparent and the animator below takes it from 0f to 1f over 300 ms.
        wkVBinding.getRoot().setAlpha(0f);
        ObjectAnimator entryFade = ObjectAnimator.ofFloat(wkVBinding.getRoot(), StringDecoder._se_v1("").intern(), 0f, 1f);
        entryFade.setDuration(300);
        entryFade.start();

        // The month label and next-button state are set before resetState, which starts the four
        // requests and puts the button into its loading state.
        updateMonthNav();
        resetState();
    }

    private void updateMonthNav() {
        // The label joins year and month with fixed text pieces. Paging forward is disabled and
        // dimmed to 0.3 while the viewed month equals the max month.
        wkVBinding.tvMonth.setText(viewYear + StringDecoder._se_v1("").intern() + viewMonth + StringDecoder._se_v1("").intern());
        boolean atMax = viewYear == maxYear && viewMonth == maxMonth;
        wkVBinding.btnNextMonth.setAlpha(atMax ? 0.3f : 1.0f);
        wkVBinding.btnNextMonth.setEnabled(!atMax);
    }

    /**
     * Wraps the month across year boundaries: month 1 with delta -1 becomes month 12 of the
     * previous year, and month 12 with +1 becomes month 1 of the next. Any result after
     * maxYear/maxMonth is dropped without change; there is no lower bound going back.
     */
    private void changeMonth(int delta) {
        int y = viewYear;
        int m = viewMonth + delta;
        if (m < 1) {
            y--;
            m = 12;
        } else if (m > 12) {
            y++;
            m = 1;
        }
        if (y > maxYear || (y == maxYear && m > maxMonth)) return;
        viewYear = y;
        viewMonth = m;
        updateMonthNav();
        loadCalendarData();
    }

    private void onDayClick(CheckinCalendar.Day day) {
        // A day without a status does nothing. A status matching none of the four fixed values
        // below also shows nothing.
        if (day == null || day.status == null) return;
        String dayStatus = day.status;
        if (dayStatus.equals(StringDecoder._se_v1("").intern())) {
            ToastHelper.getInstance().showInfo(getString(StringRes.signNow));
        } else if (dayStatus.equals(StringDecoder._se_v1("").intern())) {
            ToastHelper.getInstance().showInfo(getString(StringRes.dayStatusHint));
        } else if (dayStatus.equals(StringDecoder._se_v1("").intern())) {
            ToastHelper.getInstance().showInfo(getString(StringRes.dayStatusNotice));
        } else if (dayStatus.equals(StringDecoder._se_v1("").intern())) {
            // This branch shows the day's own reward, formatting reward_cents through
            // WalletLedgerFormatter.
            ToastHelper.getInstance().showInfo(getString(StringRes.dayRewardHint, WalletLedgerFormatter.formatAmountCents(day.reward_cents)));
        }
    }

    /**
     * The guards mirror updateSignButton, so a tap on a disabled state is ignored even if the
     * button were enabled. When the status load failed and no status exists, a tap reloads
     * everything instead of signing.
     */
    private void trySignIn() {
        if (signing) return;
        if (loadFailed && status == null) {
            resetState();
            return;
        }
        if (config != null && !config.enabled) return;
        if (status != null && status.signed_today) return;
        if (getActivityWindowState() != 0) return;
        // signIn is handed to WalletGate.runGuarded rather than called directly.
        WalletGate.runGuarded(this, this::signIn);
    }

    // -1 before the activity starts, 1 after it ends, 0 otherwise
    private int getActivityWindowState() {
        // With no config, no status or an empty today, the window is treated as open. The checks
        // use String.compareTo, so they order dates correctly only when today, start_at and end_at
        // share one fixed-width, zero-padded form. An empty start_at or end_at leaves that side
        // unbounded.
        if (config == null || status == null) return 0;
        String today = status.today;
        if (today == null || today.isEmpty()) return 0;
        if (config.start_at != null && !config.start_at.isEmpty() && today.compareTo(config.start_at) < 0) return -1;
        if (config.end_at != null && !config.end_at.isEmpty() && today.compareTo(config.end_at) > 0) return 1;
        return 0;
    }

    private void signIn() {
        // signing is set and the button redrawn before the request goes out, so the button shows
        // the signing state and is disabled during the call.
        if (signing) return;
        signing = true;
        updateSignButton();

        CheckinModel.getInstance().sign(new ApiCallback<CheckinSignResult>() {
            @Override
            public void onSuccess(CheckinSignResult result) {
                signing = false;
                // The calendar cell is highlighted and bounced only when the server returned a
                // non-empty sign_date. The bounce uses the view holder already on screen, before
                // the calendar reload below replies.
                if (result != null && result.sign_date != null && !result.sign_date.isEmpty()) {
                    calendarAdapter.setSelectedDate(result.sign_date);
                    animateDayCell(result.sign_date);
                }
                // Status, calendar and history are reloaded independently. The status reply
                // updates signed_today and therefore the button.
                loadStatusData();
                loadCalendarData();
                loadHistoryData();
                if (result != null) {
                    playFlyAnimationFor(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the flag is cleared and the button redrawn from the unchanged state,
                // so the user can tap again.
                signing = false;
                ToastHelper.getInstance().showError(msg);
                updateSignButton();
            }
        });
    }

    // Flies a coin from the sign button to the wallet entry, then shows the reward dialog
    private void playFlyAnimationFor(CheckinSignResult result) {
        // Any exception while building or starting the flight falls back to showing the reward
        // dialog directly, so the reward is still shown.
        try {
            // The coin is added to the window's decor view so it can sit above the whole layout
            // and be placed from screen coordinates.
            final ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            final View flyView = new View(this);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFFF59E0B);
            flyView.setBackground(circle);
            // 28 dp converted to pixels; at density 3.0 this gives 84 px.
            int size = (int) (28 * getResources().getDisplayMetrics().density);
            rootView.addView(flyView, new ViewGroup.LayoutParams(size, size));

            int[] btnLoc = new int[2];
            int[] walletLoc = new int[2];
            wkVBinding.btnSign.getLocationOnScreen(btnLoc);
            wkVBinding.walletEntry.getLocationOnScreen(walletLoc);

            // startX centres the coin horizontally on the sign button, and startY puts the coin's
            // centre on the button's top edge. endX/endY centre it on the wallet entry.
            float startX = btnLoc[0] + wkVBinding.btnSign.getWidth() / 2f - size / 2f;
            float startY = btnLoc[1] - size / 2f;
            float endX = walletLoc[0] + wkVBinding.walletEntry.getWidth() / 2f - size / 2f;
            float endY = walletLoc[1] + wkVBinding.walletEntry.getHeight() / 2f - size / 2f;

            flyView.setX(startX);
            flyView.setY(startY);

            ObjectAnimator animX = ObjectAnimator.ofFloat(flyView, StringDecoder._se_v1("").intern(), startX, endX);
            ObjectAnimator animY = ObjectAnimator.ofFloat(flyView, StringDecoder._se_v1("").intern(), startY, endY);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(flyView, StringDecoder._se_v1("").intern(), 1f, 0.7f);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(flyView, StringDecoder._se_v1("").intern(), 1f, 0.7f);

            animX.setDuration(700);
            animY.setDuration(700);
            animScaleX.setDuration(700);
            animScaleY.setDuration(700);

            // Only animX carries the end listener. All four animators last 700 ms, so the coin is
            // removed and the dialog opened once the flight finishes.
            animX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rootView.removeView(flyView);
                    showRewardDialog(result);
                }
            });

            animX.start();
            animY.start();
            animScaleX.start();
            animScaleY.start();
        } catch (Exception e) {
            showRewardDialog(result);
        }
    }

    private void showRewardDialog(CheckinSignResult result) {
        // Because the flight is asynchronous, the activity may be closing by now; no dialog is
        // shown then.
        if (isFinishing() || isDestroyed()) return;
        View body = LayoutInflater.from(this).inflate(ResourceIds.dialogCheckinReward, null);
        TextView tvAmount = body.findViewById(ViewIds.tvRewardAmount);
        TextView tvDays = body.findViewById(ViewIds.tvRewardStreak);
        TextView tvTier = body.findViewById(ViewIds.tvRewardTiers);
        tvDays.setText(getString(StringRes.streakDaysFormat, result.streak_days));
        // The tier line is filled and made visible only when grants exist; otherwise it keeps the
        // layout's own visibility.
        if (result.grants != null && !result.grants.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (CheckinSignResult.Grant g : result.grants) {
                // A separator goes before every grant except the first, so n grants give n-1
                // separators.
                if (sb.length() > 0) sb.append(StringDecoder._se_v1("").intern());
                sb.append(getString(StringRes.tierRewardFormat, g.tier_days, WalletLedgerFormatter.formatAmountCents(g.reward_cents)));
            }
            tvTier.setVisibility(View.VISIBLE);
            tvTier.setText(sb.toString());
        }
        // The positive button opens the wallet; the negative button only dismisses.
        new AlertDialog.Builder(this)
                .setView(body)
                .setPositiveButton(StringDecoder._se_v1("").intern(), (d, w) -> startActivity(new Intent(this, WalletActivity.class)))
                .setNegativeButton(StringDecoder._se_v1("").intern(), null)
                .show();
        // The amount counts up from 0 to reward_cents over 800 ms. Each frame formats the current
        // cent value with a fixed prefix.
        ValueAnimator anim = ValueAnimator.ofInt(0, (int) result.reward_cents);
        anim.setDuration(800);
        anim.addUpdateListener(a -> tvAmount.setText(StringDecoder._se_v1("").intern() + WalletLedgerFormatter.formatAmountCents((int) a.getAnimatedValue())));
        anim.start();
    }

    /**
     * Clears the flags so the button shows loading, then fires four independent requests whose
     * replies may come back in any order.
     */
    private void resetState() {
        configLoaded = false;
        statusLoaded = false;
        loadFailed = false;
        updateSignButton();
        loadConfig();
        loadStatusData();
        loadCalendarData();
        loadHistoryData();
    }

    private void loadConfig() {
        CheckinModel.getInstance().getConfig(new ApiCallback<CheckinConfig>() {
            @Override
            public void onSuccess(CheckinConfig item) {
                config = item;
                configLoaded = true;
                bindRulesText();
                updateSignButton();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed config load still counts as loaded, so the button can leave the loading
                // state with config left null.
                configLoaded = true;
                updateSignButton();
            }
        });
    }

    private void bindRulesText() {
        if (config == null) return;
        if (config.rule_text != null && !config.rule_text.isEmpty()) {
            wkVBinding.tvRule.setVisibility(View.VISIBLE);
            wkVBinding.tvRule.setText(config.rule_text);
        } else {
            wkVBinding.tvRule.setVisibility(View.GONE);
        }
        if (config.description != null && !config.description.isEmpty()) {
            wkVBinding.tvDescription.setVisibility(View.VISIBLE);
            wkVBinding.tvDescription.setText(config.description);
        } else {
            wkVBinding.tvDescription.setVisibility(View.GONE);
        }
    }

    private void loadStatusData() {
        CheckinModel.getInstance().getStatus(new ApiCallback<CheckinStatus>() {
            @Override
            public void onSuccess(CheckinStatus item) {
                status = item;
                statusLoaded = true;
                // A successful reload clears an earlier failure. syncToServerDate runs before
                // updateStatus so the month limits follow the server's date.
                loadFailed = false;
                syncToServerDate();
                updateStatus(true);
                updateSignButton();
            }

            @Override
            public void onFailure(int code, String msg) {
                statusLoaded = true;
                // If an earlier status is still held, loadFailed alone does not turn the button
                // into a retry button, because that also requires status == null.
                loadFailed = true;
                ToastHelper.getInstance().showError(msg);
                updateSignButton();
            }
        });
    }

    private void syncToServerDate() {
        // Expects today to have at least 10 characters and split into three numeric parts: a
        // 4-digit year, a month 1..12 and a day 1..31. Anything else, including a parse exception,
        // keeps the current limits.
        if (status == null || status.today == null || status.today.length() < 10) return;
        try {
            String[] parts = status.today.split(StringDecoder._se_v1("").intern());
            if (parts.length < 3) return;
            int sy = Integer.parseInt(parts[0]);
            int sm = Integer.parseInt(parts[1]);
            int sd = Integer.parseInt(parts[2]);
            if (sm < 1 || sm > 12 || sd < 1 || sd > 31 || parts[0].length() != 4) return;
            maxYear = sy;
            maxMonth = sm;
            // If the device clock was ahead and the viewed month is now past the server's month,
            // the view snaps back to the server month and reloads. For example, viewing month 5
            // when the server says month 4 moves the view to month 4.
            if (viewYear > sy || (viewYear == sy && viewMonth > sm)) {
                viewYear = sy;
                viewMonth = sm;
                updateMonthNav();
                loadCalendarData();
            }
        } catch (Exception ignored) {
        }
    }

    private void loadCalendarData() {
        // The empty view is hidden before the request and shown again on failure or when the reply
        // has no days. The adapter receives the reply even when it is null.
        wkVBinding.calendarEmpty.setVisibility(View.GONE);
        CheckinModel.getInstance().getCalendar(viewYear, viewMonth, new ApiCallback<CheckinCalendar>() {
            @Override
            public void onSuccess(CheckinCalendar item) {
                boolean empty = item == null || item.days == null || item.days.isEmpty();
                wkVBinding.calendarEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
                calendarAdapter.setCalendar(item);
            }

            @Override
            public void onFailure(int code, String msg) {
                wkVBinding.calendarEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadHistoryData() {
        // Fetches only the first page of 20 records. The adapter gets the list before the empty
        // check, null included.
        CheckinModel.getInstance().getRecords(1, 20, new ApiCallback<List>() {
            @Override
            public void onSuccess(List item) {
                historyAdapter.setItems(item);
                boolean empty = item == null || item.isEmpty();
                wkVBinding.historyEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                wkVBinding.historyEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateStatus(boolean animate) {
        if (status == null) return;
        int target = status.streak_days;
        // When animate is set, the number counts from the last shown streak to the new one over
        // 600 ms. displayedStreak is set to the target at once, so a later call starts from the
        // new value, not from a frame mid-count.
        if (animate && displayedStreak != target) {
            ValueAnimator streakAnim = ValueAnimator.ofInt(displayedStreak, target);
            streakAnim.setDuration(600);
            streakAnim.addUpdateListener(a -> wkVBinding.tvStreak
                    .setText(String.valueOf((int) a.getAnimatedValue())));
            streakAnim.start();
        } else {
            wkVBinding.tvStreak.setText(String.valueOf(target));
        }
        displayedStreak = target;

        wkVBinding.tvMonthDays.setText(String.valueOf(status.month_days));
        wkVBinding.tvTotalDays.setText(String.valueOf(status.total_days));
        // Reward amounts are stored in cents and shown with a fixed prefix through
        // WalletLedgerFormatter.
        wkVBinding.tvTodayReward.setText(StringDecoder._se_v1("").intern() + WalletLedgerFormatter.formatAmountCents(status.today_reward_cents));
        wkVBinding.tvTotalReward.setText(StringDecoder._se_v1("").intern() + WalletLedgerFormatter.formatAmountCents(status.total_reward_cents));
        if (status.next_tier != null) {
            wkVBinding.tvNextTier.setText(getString(StringRes.nextTierFormat, status.next_tier.remaining_days, WalletLedgerFormatter.formatAmountCents(status.next_tier.reward_cents)));
        } else {
            wkVBinding.tvNextTier.setText(StringRes.noNextTier);
        }
        // The tier list gets the current streak along with the tiers. A null or empty tier list
        // shows the empty view.
        tierAdapter.setTiers(status.tiers, status.streak_days);
        wkVBinding.tierEmpty.setVisibility(status.tiers == null || status.tiers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * States are checked in priority order: signing, loading, retry, disabled config, before the
     * window, after the window, signed today, then sign now. Only retry and sign now leave the
     * button enabled.
     */
    private void updateSignButton() {
        if (signing) {
            wkVBinding.btnSign.setEnabled(false);
            wkVBinding.btnSign.setBackgroundResource(DrawableIds.bgButtonPrimary);
            wkVBinding.btnSign.setText(StringRes.signing);
            return;
        }
        if (!configLoaded || !statusLoaded) {
            wkVBinding.btnSign.setEnabled(false);
            wkVBinding.btnSign.setBackgroundResource(DrawableIds.bgButtonDisabled);
            wkVBinding.btnSign.setText(StringRes.loading);
            return;
        }
        if (loadFailed && status == null) {
            wkVBinding.btnSign.setEnabled(true);
            wkVBinding.btnSign.setBackgroundResource(DrawableIds.bgButtonPrimary);
            wkVBinding.btnSign.setText(StringRes.retry);
            return;
        }
        if (config != null && !config.enabled) {
            wkVBinding.btnSign.setEnabled(false);
            wkVBinding.btnSign.setBackgroundResource(DrawableIds.bgButtonDisabled);
            wkVBinding.btnSign.setText(StringRes.checkinUnavailable);
            return;
        }
        int state = getActivityWindowState();
        if (state < 0) {
            wkVBinding.btnSign.setEnabled(false);
            wkVBinding.btnSign.setBackgroundResource(DrawableIds.bgButtonDisabled);
            wkVBinding.btnSign.setText(StringRes.checkinUnavailable);
            return;
        }
        if (state > 0) {
            wkVBinding.btnSign.setEnabled(false);
            wkVBinding.btnSign.setBackgroundResource(DrawableIds.bgButtonDisabled);
            wkVBinding.btnSign.setText(StringRes.checkinEnded);
            return;
        }
        if (status != null && status.signed_today) {
            wkVBinding.btnSign.setEnabled(false);
            wkVBinding.btnSign.setBackgroundResource(DrawableIds.bgButtonDisabled);
            wkVBinding.btnSign.setText(StringRes.signedToday);
            return;
        }
        wkVBinding.btnSign.setEnabled(true);
        wkVBinding.btnSign.setBackgroundResource(DrawableIds.bgButtonPrimary);
        wkVBinding.btnSign.setText(StringRes.signNow);
    }

    private void animateDayCell(String dateStr) {
        try {
            // Looks up the cell's adapter position. A missing date, or a cell without a laid-out
            // view holder (off screen), skips the bounce.
            int pos = calendarAdapter.indexOfDate(dateStr);
            if (pos < 0) return;
            RecyclerView.ViewHolder vh = wkVBinding.calendarRecycler.findViewHolderForAdapterPosition(pos);
            if (vh == null) return;
            View v = vh.itemView;
            // Two animators each run 1f to 1.12f and back to 1f over 320 ms. Any exception in this
            // path is swallowed, since the bounce is only decoration.
            ObjectAnimator sx = ObjectAnimator.ofFloat(v, StringDecoder._se_v1("").intern(), 1f, 1.12f, 1f);
            sx.setDuration(320);
            ObjectAnimator sy = ObjectAnimator.ofFloat(v, StringDecoder._se_v1("").intern(), 1f, 1.12f, 1f);
            sy.setDuration(320);
            sx.start();
            sy.start();
        } catch (Exception ignored) {
        }
    }
}
