/*
 * Binds a layout whose root is a SmartRefreshLayout that contains a RecyclerView with the id
 * recyclerView. The root is exposed twice, through getRoot() and as refreshLayout. Only the
 * RecyclerView is looked up, and bind throws a NullPointerException naming its id when it is
 * absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActivitySearchWithMemberBinding implements ViewBinding {
    private final SmartRefreshLayout rootView;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;

    private ActivitySearchWithMemberBinding(SmartRefreshLayout rootView, SmartRefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    public static ActivitySearchWithMemberBinding bind(View view) {
        int id;
        // The root is cast before any lookup, so a root of another type fails with
        // ClassCastException before the missing-view check. refreshLayout and rootView end up as
        // the same object.
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) view;
        id = R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView == null) {
            throw missing(view, id);
        }
        // Passes the same root again for rootView, so both fields refer to one instance.
        return new ActivitySearchWithMemberBinding((SmartRefreshLayout) view, refreshLayout, recyclerView);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivitySearchWithMemberBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySearchWithMemberBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A given parent only supplies layout parameters. Attaching happens separately so that
        // bind gets the inflated root rather than the parent.
        View root = inflater.inflate(R.layout.activity_search_with_member, parent, false);
        if (attachToParent) {
            // If attachToParent is true, parent must be non-null or this line throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public SmartRefreshLayout getRoot() {
        return rootView;
    }
}
