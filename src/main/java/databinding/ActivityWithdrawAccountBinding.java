/*
 * Binds a LinearLayout-rooted layout that holds a RecyclerView, a text view and two buttons,
 * exposing each as a public final field. Whether it is built by inflate or by bind on an existing
 * view, all four children must be present under their ids. Otherwise bind throws a
 * NullPointerException naming the first one missing, so the fields are non-null afterwards.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/** View binding of the withdraw accounts (WithdrawAccountActivity) (layout activity_withdraw_account), written as the generator would. */
public final class ActivityWithdrawAccountBinding implements ViewBinding {
    /**
     * Private root returned by getRoot. It is the same view given to bind.
     */
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView emptyView;
    public final Button addBtn;
    public final Button deleteBtn;

    private ActivityWithdrawAccountBinding(LinearLayout rootView, RecyclerView recyclerView, TextView emptyView, Button addBtn, Button deleteBtn) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.addBtn = addBtn;
        this.deleteBtn = deleteBtn;
    }

    public static ActivityWithdrawAccountBinding bind(View view) {
        // Lookups run in field order, and each id appears twice, for the search and for the error,
        // so both uses must change together.
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerView);
        if (recyclerView == null) {
            throw missing(view, R.id.recyclerView);
        }
        TextView emptyView = ViewBindings.findChildViewById(view, R.id.emptyView);
        if (emptyView == null) {
            throw missing(view, R.id.emptyView);
        }
        Button addBtn = ViewBindings.findChildViewById(view, R.id.addBtn);
        if (addBtn == null) {
            throw missing(view, R.id.addBtn);
        }
        Button deleteBtn = ViewBindings.findChildViewById(view, R.id.deleteBtn);
        if (deleteBtn == null) {
            throw missing(view, R.id.deleteBtn);
        }
        // The root is cast to LinearLayout only after all four lookups succeed, so a wrong root
        // type surfaces as ClassCastException here.
        return new ActivityWithdrawAccountBinding((LinearLayout) view, recyclerView, emptyView, addBtn, deleteBtn);
    }

    private static NullPointerException missing(View view, int id) {
        // Builds the message from the id's resource name rather than its integer.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivityWithdrawAccountBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the caller attaches the root itself.
        return inflate(inflater, null, false);
    }

    public static ActivityWithdrawAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false so bind receives the inflated root. The parent only contributes
        // layout parameters.
        View root = inflater.inflate(R.layout.activity_withdraw_account, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the same instance on every call.
        return rootView;
    }
}
