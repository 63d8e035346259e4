/*
 * Holds the root LinearLayout of dialog_open_red_packet and four required children: three text
 * views and one button. bind finds each child beneath the root and throws a NullPointerException
 * naming the first absent id. It builds the binding only when all four exist. The inflate
 * overloads inflate the layout and pass the tree to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/** View binding of the open red packet dialog (OpenRedPacketDialog) (layout dialog_open_red_packet), written as the generator would. */
public final class OpenRedPacketBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView senderText;
    public final TextView greetingText;
    public final TextView totalText;
    public final Button openButton;

    private OpenRedPacketBinding(LinearLayout rootView, TextView senderText, TextView greetingText, TextView totalText, Button openButton) {
        this.rootView = rootView;
        this.senderText = senderText;
        this.greetingText = greetingText;
        this.totalText = totalText;
        this.openButton = openButton;
    }

    public static OpenRedPacketBinding bind(View view) {
        // Each lookup passes the R.id constant straight to both findChildViewById and missing
        // rather than keeping a running id variable; the reported id is the same either way. The
        // search covers descendants at any depth below the root's children, not the root view
        // itself.
        TextView senderText = ViewBindings.findChildViewById(view, R.id.senderText);
        if (senderText == null) {
            throw missing(view, R.id.senderText);
        }
        TextView greetingText = ViewBindings.findChildViewById(view, R.id.greetingText);
        if (greetingText == null) {
            throw missing(view, R.id.greetingText);
        }
        TextView totalText = ViewBindings.findChildViewById(view, R.id.totalText);
        if (totalText == null) {
            throw missing(view, R.id.totalText);
        }
        Button openButton = ViewBindings.findChildViewById(view, R.id.openButton);
        if (openButton == null) {
            throw missing(view, R.id.openButton);
        }
        return new OpenRedPacketBinding((LinearLayout) view, senderText, greetingText, totalText, openButton);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static OpenRedPacketBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating without attaching and adding afterwards keeps the layout params derived from a
     * non-null parent. inflate(inflater) passes a null parent with false, which is the only safe
     * pairing with null here.
     */
    public static OpenRedPacketBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_open_red_packet, parent, false);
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
