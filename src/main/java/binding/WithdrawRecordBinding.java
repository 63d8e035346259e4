/*
 * Binds the withdraw-records layout, a LinearLayout root holding a RecyclerView and two TextViews
 * found by ID. Each inflate overload inflates the layout and passes the root to bind. bind checks
 * each child in turn and fails on the first one it cannot find, so a binding it returns holds all
 * three views.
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

/** View binding of the withdraw records (WithdrawRecordActivity) (layout activity_withdraw_record), written as the generator would. */
public final class WithdrawRecordBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView loadMoreView;
    public final TextView emptyView;

    private WithdrawRecordBinding(LinearLayout rootView, RecyclerView recyclerView, TextView loadMoreView, TextView emptyView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.loadMoreView = loadMoreView;
        this.emptyView = emptyView;
    }

    /**
     * Looks up recyclerView, loadMoreView and emptyView in that order, and the first null lookup
     * throws. A layout missing two of them therefore reports only the first missing ID. Casting
     * the root to LinearLayout throws ClassCastException if the root is another view type.
     */
    public static WithdrawRecordBinding bind(View view) {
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
        return new WithdrawRecordBinding((LinearLayout) view, recyclerView, loadMoreView, emptyView);
    }

    private static NullPointerException missing(View view, int id) {
        // The message ends with the full resource name of the missing ID, resolved through the
        // view's own resources.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static WithdrawRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WithdrawRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false and then adds the root by hand, so bind gets the
        // inflated root rather than the parent. With attachToParent true, a null parent throws.
        View root = inflater.inflate(R.layout.activity_withdraw_record, parent, false);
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
