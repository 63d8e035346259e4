/*
 * Inflates the withdraw-detail layout and binds its fourteen child views, three images and eleven
 * text labels, into final fields next to the LinearLayout root. Each view is looked up and checked
 * in turn in bind; the first one absent stops binding with an exception naming it, so no field is
 * ever left null. Callers fill in the amount, status, timeline and bank text themselves, since
 * this class sets no content.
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

/** View binding of the withdraw detail (WithdrawDetailActivity) (layout activity_withdraw_detail), written as the generator would. */
public final class WithdrawDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView titleText;
    public final TextView amountText;
    /**
     * Status is split over an icon, a label and a badge held in separate fields; keeping the three
     * consistent is left to the caller.
     */
    public final ImageView statusIcon;
    public final TextView statusText;
    public final TextView statusBadge;
    public final TextView descriptionText;
    public final ImageView timelineIcon;
    public final TextView timelineText;
    public final ImageView resultIcon;
    /**
     * Required like every other view, so the layout must contain it whatever the status shown, or
     * bind throws.
     */
    public final TextView failReasonText;
    public final TextView bankText;
    public final TextView defaultBadge;
    public final TextView orderNoText;
    public final TextView createdAtView;

    /**
     * Private; only bind calls it, after every argument is checked non-null.
     */
    private WithdrawDetailBinding(LinearLayout rootView, TextView titleText, TextView amountText, ImageView statusIcon, TextView statusText, TextView statusBadge, TextView descriptionText, ImageView timelineIcon, TextView timelineText, ImageView resultIcon, TextView failReasonText, TextView bankText, TextView defaultBadge, TextView orderNoText, TextView createdAtView) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.amountText = amountText;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
        this.statusBadge = statusBadge;
        this.descriptionText = descriptionText;
        this.timelineIcon = timelineIcon;
        this.timelineText = timelineText;
        this.resultIcon = resultIcon;
        this.failReasonText = failReasonText;
        this.bankText = bankText;
        this.defaultBadge = defaultBadge;
        this.orderNoText = orderNoText;
        this.createdAtView = createdAtView;
    }

    /**
     * Checks the views in field order; a layout that lacks both statusBadge and orderNoText
     * reports statusBadge only, because the first throw ends the method. The final cast needs the
     * root to be a LinearLayout and is reached only after all fourteen lookups have passed.
     */
    public static WithdrawDetailBinding bind(View view) {
        TextView titleText = ViewBindings.findChildViewById(view, R.id.titleText);
        if (titleText == null) {
            throw missing(view, R.id.titleText);
        }
        TextView amountText = ViewBindings.findChildViewById(view, R.id.amountText);
        if (amountText == null) {
            throw missing(view, R.id.amountText);
        }
        ImageView statusIcon = ViewBindings.findChildViewById(view, R.id.statusIcon);
        if (statusIcon == null) {
            throw missing(view, R.id.statusIcon);
        }
        TextView statusText = ViewBindings.findChildViewById(view, R.id.statusText);
        if (statusText == null) {
            throw missing(view, R.id.statusText);
        }
        TextView statusBadge = ViewBindings.findChildViewById(view, R.id.statusBadge);
        if (statusBadge == null) {
            throw missing(view, R.id.statusBadge);
        }
        TextView descriptionText = ViewBindings.findChildViewById(view, R.id.descriptionText);
        if (descriptionText == null) {
            throw missing(view, R.id.descriptionText);
        }
        ImageView timelineIcon = ViewBindings.findChildViewById(view, R.id.timelineIcon);
        if (timelineIcon == null) {
            throw missing(view, R.id.timelineIcon);
        }
        TextView timelineText = ViewBindings.findChildViewById(view, R.id.timelineText);
        if (timelineText == null) {
            throw missing(view, R.id.timelineText);
        }
        ImageView resultIcon = ViewBindings.findChildViewById(view, R.id.resultIcon);
        if (resultIcon == null) {
            throw missing(view, R.id.resultIcon);
        }
        TextView failReasonText = ViewBindings.findChildViewById(view, R.id.failReasonText);
        if (failReasonText == null) {
            throw missing(view, R.id.failReasonText);
        }
        TextView bankText = ViewBindings.findChildViewById(view, R.id.bankText);
        if (bankText == null) {
            throw missing(view, R.id.bankText);
        }
        TextView defaultBadge = ViewBindings.findChildViewById(view, R.id.defaultBadge);
        if (defaultBadge == null) {
            throw missing(view, R.id.defaultBadge);
        }
        TextView orderNoText = ViewBindings.findChildViewById(view, R.id.orderNoText);
        if (orderNoText == null) {
            throw missing(view, R.id.orderNoText);
        }
        TextView createdAtView = ViewBindings.findChildViewById(view, R.id.createdAtView);
        if (createdAtView == null) {
            throw missing(view, R.id.createdAtView);
        }
        return new WithdrawDetailBinding((LinearLayout) view, titleText, amountText, statusIcon, statusText, statusBadge, descriptionText, timelineIcon, timelineText, resultIcon, failReasonText, bankText, defaultBadge, orderNoText, createdAtView);
    }

    /**
     * Returns the exception for bind to throw; the message carries the id's full resource name.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * No parent, so the root gets no container layout parameters and is not attached.
     */
    public static WithdrawDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies layout parameters at inflation; the root is added to it only when asked,
     * before bind runs, and a null parent with attaching on fails at addView.
     */
    public static WithdrawDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_withdraw_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root typed as LinearLayout, narrowing the View of the ViewBinding interface.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
