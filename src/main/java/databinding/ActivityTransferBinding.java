/*
 * Resolves the nineteen required child views of a LinearLayout-rooted transfer layout into public
 * final fields. These include input fields, buttons, a progress bar, avatar and custom check
 * views, and nested containers. Each inflate overload inflates the layout and passes the result to
 * bind, and bind can also be called on a hierarchy the caller already holds. Each lookup is
 * checked in field order, and the first absent id aborts with a NullPointerException naming it, so
 * no field is null once the object exists. The binding stores only these references; showing,
 * hiding and filling the views is left to callers.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.chat.uikit.wallet.SuccessCheckView;

/** View binding of the transfer screen (TransferActivity) (layout activity_transfer), written as the generator would. */
public final class ActivityTransferBinding implements ViewBinding {
    /**
     * Private root handed out by getRoot. It is the view given to bind, cast to LinearLayout only
     * after all nineteen lookups succeed.
     */
    private final LinearLayout rootView;
    public final LinearLayout formContainer;
    public final AvatarView avatar;
    public final TextView nameText;
    public final TextView uidText;
    public final LinearLayout amountCard;
    public final EditText amountInput;
    public final TextView overBalanceHint;
    public final TextView balanceText;
    public final LinearLayout noteCard;
    public final EditText noteInput;
    public final Button confirmButton;
    public final ProgressBar loadingView;
    public final LinearLayout successContainer;
    public final SuccessCheckView successAnim;
    public final TextView successAmount;
    public final TextView cardStatusText;
    public final TextView orderNoText;
    public final Button detailButton;
    public final Button doneButton;

    private ActivityTransferBinding(LinearLayout rootView, LinearLayout formContainer, AvatarView avatar, TextView nameText, TextView uidText, LinearLayout amountCard, EditText amountInput, TextView overBalanceHint, TextView balanceText, LinearLayout noteCard, EditText noteInput, Button confirmButton, ProgressBar loadingView, LinearLayout successContainer, SuccessCheckView successAnim, TextView successAmount, TextView cardStatusText, TextView orderNoText, Button detailButton, Button doneButton) {
        this.rootView = rootView;
        this.formContainer = formContainer;
        this.avatar = avatar;
        this.nameText = nameText;
        this.uidText = uidText;
        this.amountCard = amountCard;
        this.amountInput = amountInput;
        this.overBalanceHint = overBalanceHint;
        this.balanceText = balanceText;
        this.noteCard = noteCard;
        this.noteInput = noteInput;
        this.confirmButton = confirmButton;
        this.loadingView = loadingView;
        this.successContainer = successContainer;
        this.successAnim = successAnim;
        this.successAmount = successAmount;
        this.cardStatusText = cardStatusText;
        this.orderNoText = orderNoText;
        this.detailButton = detailButton;
        this.doneButton = doneButton;
    }

    public static ActivityTransferBinding bind(View view) {
        // Each id is written twice, once for the lookup and once for the error, so both uses must
        // be changed together when an id is renamed.
        LinearLayout formContainer = ViewBindings.findChildViewById(view, R.id.formContainer);
        if (formContainer == null) {
            // Only the first absent id is reported. Ids after it are not checked in that call.
            throw missing(view, R.id.formContainer);
        }
        AvatarView avatar = ViewBindings.findChildViewById(view, R.id.avatar);
        if (avatar == null) {
            throw missing(view, R.id.avatar);
        }
        TextView nameText = ViewBindings.findChildViewById(view, R.id.nameText);
        if (nameText == null) {
            throw missing(view, R.id.nameText);
        }
        TextView uidText = ViewBindings.findChildViewById(view, R.id.uidText);
        if (uidText == null) {
            throw missing(view, R.id.uidText);
        }
        LinearLayout amountCard = ViewBindings.findChildViewById(view, R.id.amountCard);
        if (amountCard == null) {
            throw missing(view, R.id.amountCard);
        }
        EditText amountInput = ViewBindings.findChildViewById(view, R.id.amountInput);
        if (amountInput == null) {
            throw missing(view, R.id.amountInput);
        }
        TextView overBalanceHint = ViewBindings.findChildViewById(view, R.id.overBalanceHint);
        if (overBalanceHint == null) {
            throw missing(view, R.id.overBalanceHint);
        }
        TextView balanceText = ViewBindings.findChildViewById(view, R.id.balanceText);
        if (balanceText == null) {
            throw missing(view, R.id.balanceText);
        }
        LinearLayout noteCard = ViewBindings.findChildViewById(view, R.id.noteCard);
        if (noteCard == null) {
            throw missing(view, R.id.noteCard);
        }
        EditText noteInput = ViewBindings.findChildViewById(view, R.id.noteInput);
        if (noteInput == null) {
            throw missing(view, R.id.noteInput);
        }
        Button confirmButton = ViewBindings.findChildViewById(view, R.id.confirmButton);
        if (confirmButton == null) {
            throw missing(view, R.id.confirmButton);
        }
        ProgressBar loadingView = ViewBindings.findChildViewById(view, R.id.loadingView);
        if (loadingView == null) {
            throw missing(view, R.id.loadingView);
        }
        LinearLayout successContainer = ViewBindings.findChildViewById(view, R.id.successContainer);
        if (successContainer == null) {
            throw missing(view, R.id.successContainer);
        }
        // findChildViewById returns a generic type. If the layout entry under this id is not a
        // SuccessCheckView or a subclass, this assignment throws ClassCastException instead of the
        // missing-view error.
        SuccessCheckView successAnim = ViewBindings.findChildViewById(view, R.id.successAnim);
        if (successAnim == null) {
            throw missing(view, R.id.successAnim);
        }
        TextView successAmount = ViewBindings.findChildViewById(view, R.id.successAmount);
        if (successAmount == null) {
            throw missing(view, R.id.successAmount);
        }
        TextView cardStatusText = ViewBindings.findChildViewById(view, R.id.cardStatusText);
        if (cardStatusText == null) {
            throw missing(view, R.id.cardStatusText);
        }
        TextView orderNoText = ViewBindings.findChildViewById(view, R.id.orderNoText);
        if (orderNoText == null) {
            throw missing(view, R.id.orderNoText);
        }
        Button detailButton = ViewBindings.findChildViewById(view, R.id.detailButton);
        if (detailButton == null) {
            throw missing(view, R.id.detailButton);
        }
        Button doneButton = ViewBindings.findChildViewById(view, R.id.doneButton);
        if (doneButton == null) {
            throw missing(view, R.id.doneButton);
        }
        // Argument order must match the constructor exactly. Many neighbours share a type
        // (TextView, Button, LinearLayout), so a swap would still compile and silently bind the
        // wrong widget.
        return new ActivityTransferBinding((LinearLayout) view, formContainer, avatar, nameText, uidText, amountCard, amountInput, overBalanceHint, balanceText, noteCard, noteInput, confirmButton, loadingView, successContainer, successAnim, successAmount, cardStatusText, orderNoText, detailButton, doneButton);
    }

    private static NullPointerException missing(View view, int id) {
        // Reports the full resource name of the id rather than its integer value.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivityTransferBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the caller must attach the returned root itself.
        return inflate(inflater, null, false);
    }

    public static ActivityTransferBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so bind receives the inflated root and not the parent. The
        // parent, when given, only supplies layout parameters.
        View root = inflater.inflate(R.layout.activity_transfer, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, otherwise this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the same LinearLayout instance on every call.
        return rootView;
    }
}
