/*
 * Resolves the thirteen required child views of a LinearLayout-rooted transfer-detail layout into
 * public final fields: a SuccessCheckView, an avatar view, nine text views and two buttons.
 * Inflation goes through either inflate overload and always ends in bind, which callers may also
 * use on an existing hierarchy. bind checks each lookup in field order and throws a
 * NullPointerException naming the first absent id, so a constructed binding holds no null views.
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

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.chat.uikit.wallet.SuccessCheckView;

/** View binding of the transfer detail (TransferDetailActivity) (layout activity_transfer_detail), written as the generator would. */
public final class ActivityTransferDetailBinding implements ViewBinding {
    /**
     * Private root returned by getRoot. It is the view passed to bind, cast to LinearLayout.
     */
    private final LinearLayout rootView;
    /**
     * Typed as SuccessCheckView, so the layout entry with this id must be that class or a
     * subclass, or the assignment in bind throws ClassCastException.
     */
    public final SuccessCheckView progressView;
    public final AvatarView avatar;
    public final TextView fromName;
    public final TextView amountText;
    public final TextView statusText;
    public final TextView hintText;
    public final TextView fromText;
    public final TextView toText;
    public final TextView noteText;
    public final TextView orderNoText;
    public final TextView actionTip;
    public final Button actionButton;
    public final Button cancelButton;

    private ActivityTransferDetailBinding(LinearLayout rootView, SuccessCheckView progressView, AvatarView avatar, TextView fromName, TextView amountText, TextView statusText, TextView hintText, TextView fromText, TextView toText, TextView noteText, TextView orderNoText, TextView actionTip, Button actionButton, Button cancelButton) {
        this.rootView = rootView;
        this.progressView = progressView;
        this.avatar = avatar;
        this.fromName = fromName;
        this.amountText = amountText;
        this.statusText = statusText;
        this.hintText = hintText;
        this.fromText = fromText;
        this.toText = toText;
        this.noteText = noteText;
        this.orderNoText = orderNoText;
        this.actionTip = actionTip;
        this.actionButton = actionButton;
        this.cancelButton = cancelButton;
    }

    public static ActivityTransferDetailBinding bind(View view) {
        // The id is passed both to the lookup and to missing, so the two must stay in step when it
        // is renamed.
        SuccessCheckView progressView = ViewBindings.findChildViewById(view, R.id.progressView);
        if (progressView == null) {
            // Throws before any later id is searched, so only the first absent view appears in the
            // message.
            throw missing(view, R.id.progressView);
        }
        AvatarView avatar = ViewBindings.findChildViewById(view, R.id.avatar);
        if (avatar == null) {
            throw missing(view, R.id.avatar);
        }
        TextView fromName = ViewBindings.findChildViewById(view, R.id.fromName);
        if (fromName == null) {
            throw missing(view, R.id.fromName);
        }
        TextView amountText = ViewBindings.findChildViewById(view, R.id.amountText);
        if (amountText == null) {
            throw missing(view, R.id.amountText);
        }
        TextView statusText = ViewBindings.findChildViewById(view, R.id.statusText);
        if (statusText == null) {
            throw missing(view, R.id.statusText);
        }
        TextView hintText = ViewBindings.findChildViewById(view, R.id.hintText);
        if (hintText == null) {
            throw missing(view, R.id.hintText);
        }
        TextView fromText = ViewBindings.findChildViewById(view, R.id.fromText);
        if (fromText == null) {
            throw missing(view, R.id.fromText);
        }
        TextView toText = ViewBindings.findChildViewById(view, R.id.toText);
        if (toText == null) {
            throw missing(view, R.id.toText);
        }
        TextView noteText = ViewBindings.findChildViewById(view, R.id.noteText);
        if (noteText == null) {
            throw missing(view, R.id.noteText);
        }
        TextView orderNoText = ViewBindings.findChildViewById(view, R.id.orderNoText);
        if (orderNoText == null) {
            throw missing(view, R.id.orderNoText);
        }
        TextView actionTip = ViewBindings.findChildViewById(view, R.id.actionTip);
        if (actionTip == null) {
            throw missing(view, R.id.actionTip);
        }
        Button actionButton = ViewBindings.findChildViewById(view, R.id.actionButton);
        if (actionButton == null) {
            throw missing(view, R.id.actionButton);
        }
        Button cancelButton = ViewBindings.findChildViewById(view, R.id.cancelButton);
        if (cancelButton == null) {
            throw missing(view, R.id.cancelButton);
        }
        // The root is cast only after all lookups pass. Argument order must match the constructor,
        // because nine neighbouring TextView arguments could be swapped without a compile error.
        return new ActivityTransferDetailBinding((LinearLayout) view, progressView, avatar, fromName, amountText, statusText, hintText, fromText, toText, noteText, orderNoText, actionTip, actionButton, cancelButton);
    }

    private static NullPointerException missing(View view, int id) {
        // Uses the resource name of the id so the message identifies the layout entry rather than
        // a number.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivityTransferDetailBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, leaving attachment to the caller.
        return inflate(inflater, null, false);
    }

    public static ActivityTransferDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach stays false so bind gets the inflated root. The parent, if any, only provides
        // layout parameters.
        View root = inflater.inflate(R.layout.activity_transfer_detail, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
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
