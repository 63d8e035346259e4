/*
 * Wraps a layout whose root is a LinearLayout and resolves nine required child views (a progress
 * bar, seven text views and a button) into public final fields. Callers either inflate the layout
 * through an inflate overload, which always ends in bind, or call bind on a view hierarchy they
 * already hold. bind looks up each child by resource id and stops at the first id it cannot find,
 * throwing a NullPointerException that names it. A constructed binding therefore never holds a
 * null child.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActivityRealNameBinding implements ViewBinding {
    /**
     * Kept private and handed out by getRoot. It is the same object passed to bind, cast to
     * LinearLayout.
     */
    private final LinearLayout rootView;
    public final ProgressBar loadingView;
    public final TextView tvStatusTitle;
    public final TextView tvStatusDesc;
    public final TextView tvRealName;
    public final TextView tvIdNumber;
    public final TextView tvSubmitTime;
    public final TextView tvRejectReason;
    public final TextView tvNotice;
    public final Button btnSubmit;

    private ActivityRealNameBinding(LinearLayout rootView, ProgressBar loadingView, TextView tvStatusTitle, TextView tvStatusDesc, TextView tvRealName, TextView tvIdNumber, TextView tvSubmitTime, TextView tvRejectReason, TextView tvNotice, Button btnSubmit) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.tvStatusTitle = tvStatusTitle;
        this.tvStatusDesc = tvStatusDesc;
        this.tvRealName = tvRealName;
        this.tvIdNumber = tvIdNumber;
        this.tvSubmitTime = tvSubmitTime;
        this.tvRejectReason = tvRejectReason;
        this.tvNotice = tvNotice;
        this.btnSubmit = btnSubmit;
    }

    public static ActivityRealNameBinding bind(View view) {
        // A single variable is reassigned before each lookup, so the failure branch always reports
        // the id that was just searched.
        int id;
        id = R.id.loadingView;
        // findChildViewById searches below view. The lookups run in field order, so when several
        // ids are absent only the first one is reported.
        ProgressBar loadingView = ViewBindings.findChildViewById(view, id);
        if (loadingView == null) {
            throw missing(view, id);
        }
        id = R.id.tvStatusTitle;
        TextView tvStatusTitle = ViewBindings.findChildViewById(view, id);
        if (tvStatusTitle == null) {
            throw missing(view, id);
        }
        id = R.id.tvStatusDesc;
        TextView tvStatusDesc = ViewBindings.findChildViewById(view, id);
        if (tvStatusDesc == null) {
            throw missing(view, id);
        }
        id = R.id.tvRealName;
        TextView tvRealName = ViewBindings.findChildViewById(view, id);
        if (tvRealName == null) {
            throw missing(view, id);
        }
        id = R.id.tvIdNumber;
        TextView tvIdNumber = ViewBindings.findChildViewById(view, id);
        if (tvIdNumber == null) {
            throw missing(view, id);
        }
        id = R.id.tvSubmitTime;
        TextView tvSubmitTime = ViewBindings.findChildViewById(view, id);
        if (tvSubmitTime == null) {
            throw missing(view, id);
        }
        id = R.id.tvRejectReason;
        TextView tvRejectReason = ViewBindings.findChildViewById(view, id);
        if (tvRejectReason == null) {
            throw missing(view, id);
        }
        id = R.id.tvNotice;
        TextView tvNotice = ViewBindings.findChildViewById(view, id);
        if (tvNotice == null) {
            throw missing(view, id);
        }
        id = R.id.btnSubmit;
        Button btnSubmit = ViewBindings.findChildViewById(view, id);
        if (btnSubmit == null) {
            throw missing(view, id);
        }
        // The root is cast only after every lookup succeeds. A root that is not a LinearLayout
        // therefore fails with ClassCastException instead of the missing-view error.
        return new ActivityRealNameBinding((LinearLayout) view, loadingView, tvStatusTitle, tvStatusDesc, tvRealName, tvIdNumber, tvSubmitTime, tvRejectReason, tvNotice, btnSubmit);
    }

    private static NullPointerException missing(View view, int id) {
        // Uses the full resource name of the id rather than the raw integer, so the crash message
        // points at the layout entry.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivityRealNameBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the caller must attach getRoot() itself, for example
        // through setContentView.
        return inflate(inflater, null, false);
    }

    public static ActivityRealNameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here. The parent only supplies layout parameters, and attaching
        // is done by hand below so that bind receives the inflated root and not the parent.
        View root = inflater.inflate(R.layout.activity_real_name, parent, false);
        if (attachToParent) {
            // If attachToParent is true and parent is null, this throws NullPointerException
            // before bind runs.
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
