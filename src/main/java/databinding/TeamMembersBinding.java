/*
 * Holds typed references to the views of the team_members layout, whose root is a LinearLayout.
 * inflate builds the layout and hands its root to bind. bind looks up each required child by id,
 * stops at the first absent one with a NullPointerException naming that id's resource, and only
 * then calls the private constructor, so a binding that exists has all nine fields set. The nested
 * loading view is wrapped by ViewLoadingBinding.bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class TeamMembersBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText searchEt;
    public final Button searchBtn;
    public final LinearLayout filterLayout;
    public final ViewLoadingBinding loadingLayout;
    public final TextView emptyView;
    public final TextView errorTv;
    public final RecyclerView recyclerView;
    public final Button loadMoreBtn;

    private TeamMembersBinding(LinearLayout rootView, EditText searchEt, Button searchBtn, LinearLayout filterLayout, ViewLoadingBinding loadingLayout, TextView emptyView, TextView errorTv, RecyclerView recyclerView, Button loadMoreBtn) {
        this.rootView = rootView;
        this.searchEt = searchEt;
        this.searchBtn = searchBtn;
        this.filterLayout = filterLayout;
        this.loadingLayout = loadingLayout;
        this.emptyView = emptyView;
        this.errorTv = errorTv;
        this.recyclerView = recyclerView;
        this.loadMoreBtn = loadMoreBtn;
    }

    public static TeamMembersBinding bind(View view) {
        int id;
        // id is reassigned before each lookup so that missing reports the view that just failed.
        // The checks run in field order, so with both searchEt and errorTv absent only searchEt is
        // named.
        id = R.id.searchEt;
        EditText searchEt = ViewBindings.findChildViewById(view, id);
        if (searchEt == null) {
            throw missing(view, id);
        }
        id = R.id.searchBtn;
        Button searchBtn = ViewBindings.findChildViewById(view, id);
        if (searchBtn == null) {
            throw missing(view, id);
        }
        id = R.id.filterLayout;
        LinearLayout filterLayout = ViewBindings.findChildViewById(view, id);
        if (filterLayout == null) {
            throw missing(view, id);
        }
        id = R.id.loadingLayout;
        // The loading view is fetched as a plain View and handed to ViewLoadingBinding.bind, which
        // casts it to FrameLayout. A root of another type fails there with a ClassCastException,
        // not with the missing-view error.
        View loadingLayoutView = ViewBindings.findChildViewById(view, id);
        if (loadingLayoutView == null) {
            throw missing(view, id);
        }
        ViewLoadingBinding loadingLayout = ViewLoadingBinding.bind(loadingLayoutView);
        id = R.id.emptyView;
        TextView emptyView = ViewBindings.findChildViewById(view, id);
        if (emptyView == null) {
            throw missing(view, id);
        }
        id = R.id.errorTv;
        TextView errorTv = ViewBindings.findChildViewById(view, id);
        if (errorTv == null) {
            throw missing(view, id);
        }
        id = R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView == null) {
            throw missing(view, id);
        }
        id = R.id.loadMoreBtn;
        Button loadMoreBtn = ViewBindings.findChildViewById(view, id);
        if (loadMoreBtn == null) {
            throw missing(view, id);
        }
        // The cast requires the bound view to be a LinearLayout, and a root of another type throws
        // ClassCastException only after every lookup has passed.
        return new TeamMembersBinding((LinearLayout) view, searchEt, searchBtn, filterLayout, loadingLayout, emptyView, errorTv, recyclerView, loadMoreBtn);
    }

    private static NullPointerException missing(View view, int id) {
        // getResourceName gives the full name in the form package:id/entry, so the message shows
        // which entry was absent.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static TeamMembersBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TeamMembersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than parent, while
        // parent still supplies layout params. Because addView is then called on parent, passing
        // true with a null parent throws a NullPointerException.
        View root = inflater.inflate(R.layout.team_members, parent, false);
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
