/*
 * Inflates one row layout and binds its icon, two text labels and a check image into final fields
 * under a LinearLayout root. Each inflate call builds a new row and a new binding, so several rows
 * can be added to one container, each reached through its own binding.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/** View binding of a recharge channel row (RechargeActivity) (layout item_recharge_channel), written as the generator would. */
public final class AppInfo2 implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView iconIv;
    public final TextView nameTv;
    public final TextView accountTv;
    /**
     * Named exactly as its id, with the underscore, so references must use channel_check.
     */
    public final ImageView channel_check;

    private AppInfo2(LinearLayout rootView, ImageView iconIv, TextView nameTv, TextView accountTv, ImageView channel_check) {
        this.rootView = rootView;
        this.iconIv = iconIv;
        this.nameTv = nameTv;
        this.accountTv = accountTv;
        this.channel_check = channel_check;
    }

    /**
     * Throws for the first of the four views that is absent, in field order; the cast needs the
     * row's root to be a LinearLayout.
     */
    public static AppInfo2 bind(View view) {
        ImageView iconIv = ViewBindings.findChildViewById(view, R.id.iconIv);
        if (iconIv == null) {
            throw missing(view, R.id.iconIv);
        }
        TextView nameTv = ViewBindings.findChildViewById(view, R.id.nameTv);
        if (nameTv == null) {
            throw missing(view, R.id.nameTv);
        }
        TextView accountTv = ViewBindings.findChildViewById(view, R.id.accountTv);
        if (accountTv == null) {
            throw missing(view, R.id.accountTv);
        }
        ImageView channel_check = ViewBindings.findChildViewById(view, R.id.channel_check);
        if (channel_check == null) {
            throw missing(view, R.id.channel_check);
        }
        return new AppInfo2((LinearLayout) view, iconIv, nameTv, accountTv, channel_check);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static AppInfo2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attaching on, the row is added to the parent before bind checks it; a null parent with
     * attaching on fails at addView.
     */
    public static AppInfo2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_recharge_channel, parent, false);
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
