/*
 * Gives typed access to the twenty-six child views of activity_withdraw under its LinearLayout
 * root. These are a toolbar, three icon-and-label pairs numbered 0 to 2, three LinearLayouts
 * step0, step1 and step2 each followed by related fields, a ProgressBar and two Buttons. inflate
 * inflates the layout detached, adds it to parent when asked, and passes the root to bind. bind
 * finds every child by id in declaration order and throws a NullPointerException naming the first
 * absent one. Since only bind calls the private constructor, a binding never holds a null field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/** View binding of the withdraw wizard (WithdrawActivity) (layout activity_withdraw), written as the generator would. */
public final class WithdrawBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout toolbar;
    /**
     * Each step number has separate icon and label fields rather than an array, so code that moves
     * between steps must pick the pair for index 0, 1 or 2 by name.
     */
    public final TextView stepIcon0;
    public final TextView stepLabel0;
    public final TextView stepIcon1;
    public final TextView stepLabel1;
    public final TextView stepIcon2;
    public final TextView stepLabel2;
    /**
     * step0, step1 and step2 are plain LinearLayouts. The binding keeps no record of a current
     * step or of any view's visibility; that state lives entirely in the code that drives these
     * fields.
     */
    public final LinearLayout step0;
    public final LinearLayout selectAccountCard;
    public final ImageView selectedIcon;
    public final TextView selectedName;
    /**
     * btnAddAccount is typed TextView, not Button, as is btnFillMax below, so only TextView
     * methods are available on them without a cast. A layout that declares them as Buttons still
     * binds, because Button extends TextView.
     */
    public final TextView btnAddAccount;
    public final LinearLayout step1;
    public final TextView balanceText;
    /**
     * amountInput is the only EditText in this binding, and the binding does no parsing or
     * checking of what is typed there.
     */
    public final EditText amountInput;
    public final TextView amountHint;
    public final TextView amountError;
    public final TextView btnFillMax;
    public final LinearLayout step2;
    public final ImageView confirmChannelIcon;
    public final TextView confirmAccount;
    public final TextView confirmAmount;
    public final TextView confirmTotal;
    /**
     * progress, btnPrev and btnNext are single fields, not one per step.
     */
    public final ProgressBar progress;
    public final Button btnPrev;
    public final Button btnNext;

    /**
     * Private, so bind is the only way to create a binding. The arguments must stay in field
     * order, because swapping two of the same type, such as two TextViews, compiles without error
     * and silently binds the wrong view.
     */
    private WithdrawBinding(LinearLayout rootView, LinearLayout toolbar, TextView stepIcon0, TextView stepLabel0, TextView stepIcon1, TextView stepLabel1, TextView stepIcon2, TextView stepLabel2, LinearLayout step0, LinearLayout selectAccountCard, ImageView selectedIcon, TextView selectedName, TextView btnAddAccount, LinearLayout step1, TextView balanceText, EditText amountInput, TextView amountHint, TextView amountError, TextView btnFillMax, LinearLayout step2, ImageView confirmChannelIcon, TextView confirmAccount, TextView confirmAmount, TextView confirmTotal, ProgressBar progress, Button btnPrev, Button btnNext) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.stepIcon0 = stepIcon0;
        this.stepLabel0 = stepLabel0;
        this.stepIcon1 = stepIcon1;
        this.stepLabel1 = stepLabel1;
        this.stepIcon2 = stepIcon2;
        this.stepLabel2 = stepLabel2;
        this.step0 = step0;
        this.selectAccountCard = selectAccountCard;
        this.selectedIcon = selectedIcon;
        this.selectedName = selectedName;
        this.btnAddAccount = btnAddAccount;
        this.step1 = step1;
        this.balanceText = balanceText;
        this.amountInput = amountInput;
        this.amountHint = amountHint;
        this.amountError = amountError;
        this.btnFillMax = btnFillMax;
        this.step2 = step2;
        this.confirmChannelIcon = confirmChannelIcon;
        this.confirmAccount = confirmAccount;
        this.confirmAmount = confirmAmount;
        this.confirmTotal = confirmTotal;
        this.progress = progress;
        this.btnPrev = btnPrev;
        this.btnNext = btnNext;
    }

    public static WithdrawBinding bind(View view) {
        // Each lookup passes its R.id constant to both findChildViewById and missing, so the two
        // must stay identical when editing, or the wrong name is reported. The search covers views
        // beneath the given root, not the root itself.
        LinearLayout toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
        if (toolbar == null) {
            throw missing(view, R.id.toolbar);
        }
        TextView stepIcon0 = ViewBindings.findChildViewById(view, R.id.stepIcon0);
        if (stepIcon0 == null) {
            throw missing(view, R.id.stepIcon0);
        }
        TextView stepLabel0 = ViewBindings.findChildViewById(view, R.id.stepLabel0);
        if (stepLabel0 == null) {
            throw missing(view, R.id.stepLabel0);
        }
        TextView stepIcon1 = ViewBindings.findChildViewById(view, R.id.stepIcon1);
        if (stepIcon1 == null) {
            throw missing(view, R.id.stepIcon1);
        }
        TextView stepLabel1 = ViewBindings.findChildViewById(view, R.id.stepLabel1);
        if (stepLabel1 == null) {
            throw missing(view, R.id.stepLabel1);
        }
        TextView stepIcon2 = ViewBindings.findChildViewById(view, R.id.stepIcon2);
        if (stepIcon2 == null) {
            throw missing(view, R.id.stepIcon2);
        }
        TextView stepLabel2 = ViewBindings.findChildViewById(view, R.id.stepLabel2);
        if (stepLabel2 == null) {
            throw missing(view, R.id.stepLabel2);
        }
        LinearLayout step0 = ViewBindings.findChildViewById(view, R.id.step0);
        if (step0 == null) {
            throw missing(view, R.id.step0);
        }
        LinearLayout selectAccountCard = ViewBindings.findChildViewById(view, R.id.selectAccountCard);
        if (selectAccountCard == null) {
            throw missing(view, R.id.selectAccountCard);
        }
        ImageView selectedIcon = ViewBindings.findChildViewById(view, R.id.selectedIcon);
        if (selectedIcon == null) {
            throw missing(view, R.id.selectedIcon);
        }
        TextView selectedName = ViewBindings.findChildViewById(view, R.id.selectedName);
        if (selectedName == null) {
            throw missing(view, R.id.selectedName);
        }
        TextView btnAddAccount = ViewBindings.findChildViewById(view, R.id.btnAddAccount);
        if (btnAddAccount == null) {
            throw missing(view, R.id.btnAddAccount);
        }
        LinearLayout step1 = ViewBindings.findChildViewById(view, R.id.step1);
        if (step1 == null) {
            throw missing(view, R.id.step1);
        }
        TextView balanceText = ViewBindings.findChildViewById(view, R.id.balanceText);
        if (balanceText == null) {
            throw missing(view, R.id.balanceText);
        }
        EditText amountInput = ViewBindings.findChildViewById(view, R.id.amountInput);
        if (amountInput == null) {
            throw missing(view, R.id.amountInput);
        }
        TextView amountHint = ViewBindings.findChildViewById(view, R.id.amountHint);
        if (amountHint == null) {
            throw missing(view, R.id.amountHint);
        }
        TextView amountError = ViewBindings.findChildViewById(view, R.id.amountError);
        if (amountError == null) {
            throw missing(view, R.id.amountError);
        }
        TextView btnFillMax = ViewBindings.findChildViewById(view, R.id.btnFillMax);
        if (btnFillMax == null) {
            throw missing(view, R.id.btnFillMax);
        }
        LinearLayout step2 = ViewBindings.findChildViewById(view, R.id.step2);
        if (step2 == null) {
            throw missing(view, R.id.step2);
        }
        ImageView confirmChannelIcon = ViewBindings.findChildViewById(view, R.id.confirmChannelIcon);
        if (confirmChannelIcon == null) {
            throw missing(view, R.id.confirmChannelIcon);
        }
        TextView confirmAccount = ViewBindings.findChildViewById(view, R.id.confirmAccount);
        if (confirmAccount == null) {
            throw missing(view, R.id.confirmAccount);
        }
        TextView confirmAmount = ViewBindings.findChildViewById(view, R.id.confirmAmount);
        if (confirmAmount == null) {
            throw missing(view, R.id.confirmAmount);
        }
        TextView confirmTotal = ViewBindings.findChildViewById(view, R.id.confirmTotal);
        if (confirmTotal == null) {
            throw missing(view, R.id.confirmTotal);
        }
        // progress is checked after all three step containers, so a layout missing both a step
        // view and progress reports the step view.
        ProgressBar progress = ViewBindings.findChildViewById(view, R.id.progress);
        if (progress == null) {
            throw missing(view, R.id.progress);
        }
        Button btnPrev = ViewBindings.findChildViewById(view, R.id.btnPrev);
        if (btnPrev == null) {
            throw missing(view, R.id.btnPrev);
        }
        Button btnNext = ViewBindings.findChildViewById(view, R.id.btnNext);
        if (btnNext == null) {
            throw missing(view, R.id.btnNext);
        }
        // The cast to LinearLayout runs only after all twenty-six lookups pass, so a root of
        // another type fails with ClassCastException rather than the missing-view message.
        return new WithdrawBinding((LinearLayout) view, toolbar, stepIcon0, stepLabel0, stepIcon1, stepLabel1, stepIcon2, stepLabel2, step0, selectAccountCard, selectedIcon, selectedName, btnAddAccount, step1, balanceText, amountInput, amountHint, amountError, btnFillMax, step2, confirmChannelIcon, confirmAccount, confirmAmount, confirmTotal, progress, btnPrev, btnNext);
    }

    private static NullPointerException missing(View view, int id) {
        // The message carries the resource's full name, in the form package:id/entry, taken from
        // the resources of the view being bound.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static WithdrawBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WithdrawBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand after inflating detached, so the binding's root is the
        // layout's own LinearLayout, never parent. parent may be null only when attachToParent is
        // false.
        View root = inflater.inflate(R.layout.activity_withdraw, parent, false);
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
