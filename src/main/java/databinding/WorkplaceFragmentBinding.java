/*
 * Holds the ten required child views of fragment_workplace beneath a FrameLayout root. They are a
 * SmartRefreshLayout, a ViewPager2, four RecyclerViews, a ProgressBar, a TextView, a LinearLayout
 * and a Button. inflate inflates the layout detached, adds it to parent only when asked, and
 * passes the root to bind. bind resolves each child by id in field order and throws a
 * NullPointerException naming the first one absent, so a binding exists only with all fields set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class WorkplaceFragmentBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final SmartRefreshLayout refreshLayout;
    public final ViewPager2 bannerView;
    public final RecyclerView discoverRecyclerView;
    public final ProgressBar appLoadingView;
    public final RecyclerView appRecyclerView;
    public final RecyclerView categoryRecyclerView;
    public final RecyclerView categoryAppRecyclerView;
    public final TextView categoryEmptyView;
    public final LinearLayout errorView;
    public final Button retryButton;

    private WorkplaceFragmentBinding(FrameLayout rootView, SmartRefreshLayout refreshLayout, ViewPager2 bannerView, RecyclerView discoverRecyclerView, ProgressBar appLoadingView, RecyclerView appRecyclerView, RecyclerView categoryRecyclerView, RecyclerView categoryAppRecyclerView, TextView categoryEmptyView, LinearLayout errorView, Button retryButton) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.bannerView = bannerView;
        this.discoverRecyclerView = discoverRecyclerView;
        this.appLoadingView = appLoadingView;
        this.appRecyclerView = appRecyclerView;
        this.categoryRecyclerView = categoryRecyclerView;
        this.categoryAppRecyclerView = categoryAppRecyclerView;
        this.categoryEmptyView = categoryEmptyView;
        this.errorView = errorView;
        this.retryButton = retryButton;
    }

    public static WorkplaceFragmentBinding bind(View view) {
        // One id local is reused for all ten lookups so that missing always reports the id of the
        // lookup that just failed.
        int id;
        id = R.id.refreshLayout;
        // findChildViewById is an unchecked generic. If the view with this id is of another class,
        // the assignment throws ClassCastException rather than the missing-view error.
        SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(view, id);
        if (refreshLayout == null) {
            throw missing(view, id);
        }
        id = R.id.bannerView;
        ViewPager2 bannerView = ViewBindings.findChildViewById(view, id);
        if (bannerView == null) {
            throw missing(view, id);
        }
        id = R.id.discoverRecyclerView;
        RecyclerView discoverRecyclerView = ViewBindings.findChildViewById(view, id);
        if (discoverRecyclerView == null) {
            throw missing(view, id);
        }
        id = R.id.appLoadingView;
        // The order of these checks fixes which id is reported when several are absent:
        // refreshLayout first, retryButton last.
        ProgressBar appLoadingView = ViewBindings.findChildViewById(view, id);
        if (appLoadingView == null) {
            throw missing(view, id);
        }
        id = R.id.appRecyclerView;
        RecyclerView appRecyclerView = ViewBindings.findChildViewById(view, id);
        if (appRecyclerView == null) {
            throw missing(view, id);
        }
        id = R.id.categoryRecyclerView;
        RecyclerView categoryRecyclerView = ViewBindings.findChildViewById(view, id);
        if (categoryRecyclerView == null) {
            throw missing(view, id);
        }
        id = R.id.categoryAppRecyclerView;
        RecyclerView categoryAppRecyclerView = ViewBindings.findChildViewById(view, id);
        if (categoryAppRecyclerView == null) {
            throw missing(view, id);
        }
        id = R.id.categoryEmptyView;
        TextView categoryEmptyView = ViewBindings.findChildViewById(view, id);
        if (categoryEmptyView == null) {
            throw missing(view, id);
        }
        id = R.id.errorView;
        LinearLayout errorView = ViewBindings.findChildViewById(view, id);
        if (errorView == null) {
            throw missing(view, id);
        }
        id = R.id.retryButton;
        Button retryButton = ViewBindings.findChildViewById(view, id);
        if (retryButton == null) {
            throw missing(view, id);
        }
        // The root must be a FrameLayout. The cast comes after all lookups, so a wrong root type
        // still passes every id check first.
        return new WorkplaceFragmentBinding((FrameLayout) view, refreshLayout, bannerView, discoverRecyclerView, appLoadingView, appRecyclerView, categoryRecyclerView, categoryAppRecyclerView, categoryEmptyView, errorView, retryButton);
    }

    private static NullPointerException missing(View view, int id) {
        // getResourceName gives a name of the form package:id/entry, looked up in the bound view's
        // resources.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static WorkplaceFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WorkplaceFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding manually keeps the returned root as the
        // fragment's layout instead of parent, while parent still provides layout params. A null
        // parent is allowed only when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_workplace, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
