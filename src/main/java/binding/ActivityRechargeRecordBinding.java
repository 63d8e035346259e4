/*
 * Inflates the recharge-record layout and binds five required child views, two tab labels, one
 * list and two status labels, into final fields alongside the LinearLayout root. A missing view or
 * a root of another type stops bind with an exception, so callers get either a complete binding or
 * none.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/** View binding of the recharge records (RechargeRecordActivity) (layout activity_recharge_record), written as the generator would. */
public final class ActivityRechargeRecordBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * The two tabs are plain TextViews; this class attaches no click handling or selected state,
     * so switching tabs is up to the caller.
     */
    public final TextView normalTabTv;
    public final TextView manualTabTv;
    public final RecyclerView recyclerView;
    public final TextView loadMoreView;
    public final TextView emptyView;

    private ActivityRechargeRecordBinding(LinearLayout rootView, TextView normalTabTv, TextView manualTabTv, RecyclerView recyclerView, TextView loadMoreView, TextView emptyView) {
        this.rootView = rootView;
        this.normalTabTv = normalTabTv;
        this.manualTabTv = manualTabTv;
        this.recyclerView = recyclerView;
        this.loadMoreView = loadMoreView;
        this.emptyView = emptyView;
    }

    /**
     * Checks the views in field order and throws for the first one that is absent; the cast then
     * needs the root to be a LinearLayout.
     */
    public static ActivityRechargeRecordBinding bind(View view) {
        TextView normalTabTv = ViewBindings.findChildViewById(view, R.id.normalTabTv);
        if (normalTabTv == null) {
            throw missing(view, R.id.normalTabTv);
        }
        TextView manualTabTv = ViewBindings.findChildViewById(view, R.id.manualTabTv);
        if (manualTabTv == null) {
            throw missing(view, R.id.manualTabTv);
        }
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerView);
        if (recyclerView == null) {
            throw missing(view, R.id.recyclerView);
        }
        TextView loadMoreView = ViewBindings.findChildViewById(view, R.id.loadMoreView);
        if (loadMoreView == null) {
            throw missing(view, R.id.loadMoreView);
        }
        TextView emptyView = ViewBindings.findChildViewById(view, R.id.emptyView);
        if (emptyView == null) {
            throw missing(view, R.id.emptyView);
        }
        return new ActivityRechargeRecordBinding((LinearLayout) view, normalTabTv, manualTabTv, recyclerView, loadMoreView, emptyView);
    }

    /**
     * Names the missing id by its full resource name in the message.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivityRechargeRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaching with a null parent fails at addView; with a parent, bind runs after addView, so a
     * missing view throws with the root already attached.
     */
    public static ActivityRechargeRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_recharge_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
