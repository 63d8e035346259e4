/*
 * Binds the check-in layout: inflate turns the layout resource into a view tree and hands its root
 * to bind, which fetches nineteen child views by id, stops with an exception at the first one
 * absent, and stores them all, with the root, in final fields. Callers read the public fields to
 * fill in text and lists and attach the root through getRoot. Nothing here holds state beyond
 * those references, so a binding belongs to the one view tree it was built from.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActivityCheckinBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it typed as a ScrollView rather
     * than a plain View.
     */
    private final ScrollView rootView;
    /**
     * This class sets no adapter or layout manager on the three lists; the caller attaches them.
     */
    public final RecyclerView calendarRecycler;
    public final RecyclerView tierRecycler;
    public final RecyclerView historyRecycler;
    /**
     * Buttons and labels alike are held as TextView; the binding attaches no listeners or text,
     * leaving that to the caller.
     */
    public final TextView btnPrevMonth;
    public final TextView btnNextMonth;
    public final TextView btnSign;
    public final TextView walletEntry;
    public final TextView tvMonth;
    public final TextView tvRule;
    public final TextView tvDescription;
    public final TextView calendarEmpty;
    public final TextView historyEmpty;
    public final TextView tvStreak;
    public final TextView tvMonthDays;
    public final TextView tvTotalDays;
    public final TextView tvTodayReward;
    public final TextView tvTotalReward;
    public final TextView tvNextTier;
    public final TextView tierEmpty;

    /**
     * Private so that the only way in is through bind, which has checked every argument for null
     * first.
     */
    private ActivityCheckinBinding(ScrollView rootView, RecyclerView calendarRecycler, RecyclerView tierRecycler, RecyclerView historyRecycler, TextView btnPrevMonth, TextView btnNextMonth, TextView btnSign, TextView walletEntry, TextView tvMonth, TextView tvRule, TextView tvDescription, TextView calendarEmpty, TextView historyEmpty, TextView tvStreak, TextView tvMonthDays, TextView tvTotalDays, TextView tvTodayReward, TextView tvTotalReward, TextView tvNextTier, TextView tierEmpty) {
        this.rootView = rootView;
        this.calendarRecycler = calendarRecycler;
        this.tierRecycler = tierRecycler;
        this.historyRecycler = historyRecycler;
        this.btnPrevMonth = btnPrevMonth;
        this.btnNextMonth = btnNextMonth;
        this.btnSign = btnSign;
        this.walletEntry = walletEntry;
        this.tvMonth = tvMonth;
        this.tvRule = tvRule;
        this.tvDescription = tvDescription;
        this.calendarEmpty = calendarEmpty;
        this.historyEmpty = historyEmpty;
        this.tvStreak = tvStreak;
        this.tvMonthDays = tvMonthDays;
        this.tvTotalDays = tvTotalDays;
        this.tvTodayReward = tvTodayReward;
        this.tvTotalReward = tvTotalReward;
        this.tvNextTier = tvNextTier;
        this.tierEmpty = tierEmpty;
    }

    /**
     * Looks each id up in declaration order, reusing one id variable so the check after each
     * lookup reports exactly the view that was missing. The first absent view ends the method with
     * the exception from missing, so a layout lacking both tierRecycler and tvStreak reports only
     * tierRecycler. The final cast requires the passed view itself to be a ScrollView, otherwise a
     * ClassCastException is thrown after all lookups succeed.
     */
    public static ActivityCheckinBinding bind(View view) {
        int id;
        id = R.id.calendarRecycler;
        RecyclerView calendarRecycler = ViewBindings.findChildViewById(view, id);
        if (calendarRecycler == null) {
            throw missing(view, id);
        }
        id = R.id.tierRecycler;
        RecyclerView tierRecycler = ViewBindings.findChildViewById(view, id);
        if (tierRecycler == null) {
            throw missing(view, id);
        }
        id = R.id.historyRecycler;
        RecyclerView historyRecycler = ViewBindings.findChildViewById(view, id);
        if (historyRecycler == null) {
            throw missing(view, id);
        }
        id = R.id.btnPrevMonth;
        TextView btnPrevMonth = ViewBindings.findChildViewById(view, id);
        if (btnPrevMonth == null) {
            throw missing(view, id);
        }
        id = R.id.btnNextMonth;
        TextView btnNextMonth = ViewBindings.findChildViewById(view, id);
        if (btnNextMonth == null) {
            throw missing(view, id);
        }
        id = R.id.btnSign;
        TextView btnSign = ViewBindings.findChildViewById(view, id);
        if (btnSign == null) {
            throw missing(view, id);
        }
        id = R.id.walletEntry;
        TextView walletEntry = ViewBindings.findChildViewById(view, id);
        if (walletEntry == null) {
            throw missing(view, id);
        }
        id = R.id.tvMonth;
        TextView tvMonth = ViewBindings.findChildViewById(view, id);
        if (tvMonth == null) {
            throw missing(view, id);
        }
        id = R.id.tvRule;
        TextView tvRule = ViewBindings.findChildViewById(view, id);
        if (tvRule == null) {
            throw missing(view, id);
        }
        id = R.id.tvDescription;
        TextView tvDescription = ViewBindings.findChildViewById(view, id);
        if (tvDescription == null) {
            throw missing(view, id);
        }
        id = R.id.calendarEmpty;
        TextView calendarEmpty = ViewBindings.findChildViewById(view, id);
        if (calendarEmpty == null) {
            throw missing(view, id);
        }
        id = R.id.historyEmpty;
        TextView historyEmpty = ViewBindings.findChildViewById(view, id);
        if (historyEmpty == null) {
            throw missing(view, id);
        }
        id = R.id.tvStreak;
        TextView tvStreak = ViewBindings.findChildViewById(view, id);
        if (tvStreak == null) {
            throw missing(view, id);
        }
        id = R.id.tvMonthDays;
        TextView tvMonthDays = ViewBindings.findChildViewById(view, id);
        if (tvMonthDays == null) {
            throw missing(view, id);
        }
        id = R.id.tvTotalDays;
        TextView tvTotalDays = ViewBindings.findChildViewById(view, id);
        if (tvTotalDays == null) {
            throw missing(view, id);
        }
        id = R.id.tvTodayReward;
        TextView tvTodayReward = ViewBindings.findChildViewById(view, id);
        if (tvTodayReward == null) {
            throw missing(view, id);
        }
        id = R.id.tvTotalReward;
        TextView tvTotalReward = ViewBindings.findChildViewById(view, id);
        if (tvTotalReward == null) {
            throw missing(view, id);
        }
        id = R.id.tvNextTier;
        TextView tvNextTier = ViewBindings.findChildViewById(view, id);
        if (tvNextTier == null) {
            throw missing(view, id);
        }
        id = R.id.tierEmpty;
        TextView tierEmpty = ViewBindings.findChildViewById(view, id);
        if (tierEmpty == null) {
            throw missing(view, id);
        }
        return new ActivityCheckinBinding((ScrollView) view, calendarRecycler, tierRecycler, historyRecycler, btnPrevMonth, btnNextMonth, btnSign, walletEntry, tvMonth, tvRule, tvDescription, calendarEmpty, historyEmpty, tvStreak, tvMonthDays, tvTotalDays, tvTodayReward, tvTotalReward, tvNextTier, tierEmpty);
    }

    /**
     * Builds the exception but does not throw it; getResourceName gives the full name of the id
     * (package, type and entry) so the message says which view the layout lacks.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates without a parent, so the root gets no layout parameters from a container and is not
     * attached anywhere.
     */
    public static ActivityCheckinBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater with attaching off, so it only supplies layout
     * parameters for the root; the root is then added by hand when asked. Asking to attach with a
     * null parent fails with a NullPointerException at addView, and because bind runs after
     * addView, a missing view throws only once the root is already in the parent.
     */
    public static ActivityCheckinBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_checkin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Narrows the ViewBinding return type to ScrollView so callers can use scroll methods without
     * a cast.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
