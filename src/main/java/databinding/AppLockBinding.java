/*
 * Binds a layout whose root is a SmartRefreshLayout, exposed both through getRoot() and as
 * refreshLayout, and resolves a text view plus three LinearLayout rows by id. bind casts the root
 * first, then checks each lookup in order and throws a NullPointerException naming the first
 * absent id. Either inflate overload inflates the layout and hands the result to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class AppLockBinding implements ViewBinding {
    /**
     * Holds the same instance as refreshLayout.
     */
    private final SmartRefreshLayout rootView;
    public final SmartRefreshLayout refreshLayout;
    public final TextView statusTv;
    public final LinearLayout setPasswordLayout;
    public final LinearLayout changePasswordLayout;
    public final LinearLayout disablePasswordLayout;

    private AppLockBinding(SmartRefreshLayout rootView, SmartRefreshLayout refreshLayout, TextView statusTv, LinearLayout setPasswordLayout, LinearLayout changePasswordLayout, LinearLayout disablePasswordLayout) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.statusTv = statusTv;
        this.setPasswordLayout = setPasswordLayout;
        this.changePasswordLayout = changePasswordLayout;
        this.disablePasswordLayout = disablePasswordLayout;
    }

    public static AppLockBinding bind(View view) {
        // One variable is reassigned before each lookup so the failure branch reports the id just
        // searched.
        int id;
        // The cast runs before any lookup, so a root of another type throws ClassCastException
        // before the missing-view checks.
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) view;
        id = R.id.statusTv;
        TextView statusTv = ViewBindings.findChildViewById(view, id);
        if (statusTv == null) {
            throw missing(view, id);
        }
        id = R.id.setPasswordLayout;
        // For example, if this id is absent, the exception names it even when the later two ids
        // are also missing.
        LinearLayout setPasswordLayout = ViewBindings.findChildViewById(view, id);
        if (setPasswordLayout == null) {
            throw missing(view, id);
        }
        id = R.id.changePasswordLayout;
        LinearLayout changePasswordLayout = ViewBindings.findChildViewById(view, id);
        if (changePasswordLayout == null) {
            throw missing(view, id);
        }
        id = R.id.disablePasswordLayout;
        LinearLayout disablePasswordLayout = ViewBindings.findChildViewById(view, id);
        if (disablePasswordLayout == null) {
            throw missing(view, id);
        }
        // The root is passed twice, as rootView and as refreshLayout, so both fields refer to one
        // object.
        return new AppLockBinding((SmartRefreshLayout) view, refreshLayout, statusTv, setPasswordLayout, changePasswordLayout, disablePasswordLayout);
    }

    private static NullPointerException missing(View view, int id) {
        // Uses the resource name of the id for a readable message.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static AppLockBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, and the caller attaches the root.
        return inflate(inflater, null, false);
    }

    public static AppLockBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false so bind receives the inflated root rather than the parent.
        View root = inflater.inflate(R.layout.app_lock, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public SmartRefreshLayout getRoot() {
        // Returns the same instance on every call.
        return rootView;
    }
}
