/*
 * Wraps the blacklist layout's root FrameLayout and three required children in one object. inflate
 * builds the view tree and hands it to bind, which looks up each child by id and stops at the
 * first absent one; only when all three exist does it store the references. getRoot gives back the
 * root for a caller to display or add to a parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class BlacklistBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView emptyTv;
    public final ProgressBar progressBar;

    private BlacklistBinding(FrameLayout rootView, RecyclerView recyclerView, TextView emptyTv, ProgressBar progressBar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyTv = emptyTv;
        this.progressBar = progressBar;
    }

    public static BlacklistBinding bind(View view) {
        // id always holds the last id tried, so whichever nested check fails, the exception names
        // that view. For example, if recyclerView is found but emptyTv is absent, id is left as
        // R.id.emptyTv.
        int id = R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = R.id.emptyTv;
            TextView emptyTv = ViewBindings.findChildViewById(view, id);
            if (emptyTv != null) {
                id = R.id.progressBar;
                ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
                if (progressBar != null) {
                    return new BlacklistBinding((FrameLayout) view, recyclerView, emptyTv, progressBar);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static BlacklistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BlacklistBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false here lets a non-null parent supply layout params without adding root to
        // it. The add is done by hand below, so passing true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.blacklist, parent, false);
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
