/*
 * Binds activity_red_packet_detail: a LinearLayout root with two text views, a RecyclerView and a
 * text view named emptyView. bind checks them in that order and throws on the first absent id.
 * inflate runs the freshly inflated layout through bind, and getRoot returns the typed root for
 * the caller to display.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/** View binding of the red packet detail (RedPacketDetailActivity) (layout activity_red_packet_detail), written as the generator would. */
public final class RedPacketDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView totalText;
    public final TextView statusText;
    /**
     * The binding only holds the RecyclerView reference. Its adapter, its layout manager and the
     * choice between it and emptyView are left to the caller.
     */
    public final RecyclerView recyclerView;
    public final TextView emptyView;

    private RedPacketDetailBinding(LinearLayout rootView, TextView totalText, TextView statusText, RecyclerView recyclerView, TextView emptyView) {
        this.rootView = rootView;
        this.totalText = totalText;
        this.statusText = statusText;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    public static RedPacketDetailBinding bind(View view) {
        // R.id.totalText is also looked up by OpenRedPacketBinding. The search is scoped to this
        // root's tree, so the shared id does not reach views outside it.
        TextView totalText = ViewBindings.findChildViewById(view, R.id.totalText);
        if (totalText == null) {
            throw missing(view, R.id.totalText);
        }
        TextView statusText = ViewBindings.findChildViewById(view, R.id.statusText);
        if (statusText == null) {
            throw missing(view, R.id.statusText);
        }
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerView);
        if (recyclerView == null) {
            throw missing(view, R.id.recyclerView);
        }
        TextView emptyView = ViewBindings.findChildViewById(view, R.id.emptyView);
        if (emptyView == null) {
            throw missing(view, R.id.emptyView);
        }
        // Reaching this line means all four lookups returned non-null. The cast then requires the
        // inflated root to be a LinearLayout, else ClassCastException.
        return new RedPacketDetailBinding((LinearLayout) view, totalText, statusText, recyclerView, emptyView);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static RedPacketDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RedPacketDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_red_packet_detail, parent, false);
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
