/*
 * Holds typed references to the views of the activity_recharge_detail layout, so the recharge
 * detail screen reaches them without lookups. bind finds each of the 22 child views by id under
 * the given root and throws a NullPointerException naming the first id it cannot find. It then
 * casts the root to LinearLayout, and both inflate overloads build the layout and go through bind.
 * All fields are final and set once by the private constructor, so any binding that exists holds
 * every view.
 */
package u5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/** View binding of the recharge detail (RechargeDetailActivity) (layout activity_recharge_detail), written as the generator would. */
public final class RechargeDetailBinding implements ViewBinding {
    /**
     * The root is private and exposed only through getRoot, typed as the LinearLayout that bind
     * casts it to.
     */
    private final LinearLayout rootView;
    /**
     * Each field's type is the cast bind applies. A view whose id matches but whose class does
     * not, such as a TextView under the resultLayout id, fails with ClassCastException in bind.
     */
    public final TextView statusTitleTv;
    public final TextView statusDescTv;
    public final LinearLayout resultLayout;
    public final ImageView closedIconView;
    public final TextView closedTipView;
    public final ProgressBar progressView;
    public final TextView orderNoTv;
    public final TextView amountTv;
    public final TextView statusTv;
    public final LinearLayout manualLayout;
    public final TextView payeeTv;
    public final TextView accountTv;
    public final ImageView qrIv;
    public final TextView rejectReasonTv;
    public final LinearLayout channelLayout;
    public final TextView channelTv;
    public final TextView testNoticeTv;
    public final TextView expireTv;
    public final LinearLayout createdTimeLayout;
    public final TextView createdTimeTv;
    public final LinearLayout paidTimeLayout;
    public final TextView paidTimeTv;

    /**
     * Receives the views in field order, and only bind calls it, after every lookup has returned
     * non-null.
     */
    private RechargeDetailBinding(LinearLayout rootView, TextView statusTitleTv, TextView statusDescTv, LinearLayout resultLayout, ImageView closedIconView, TextView closedTipView, ProgressBar progressView, TextView orderNoTv, TextView amountTv, TextView statusTv, LinearLayout manualLayout, TextView payeeTv, TextView accountTv, ImageView qrIv, TextView rejectReasonTv, LinearLayout channelLayout, TextView channelTv, TextView testNoticeTv, TextView expireTv, LinearLayout createdTimeLayout, TextView createdTimeTv, LinearLayout paidTimeLayout, TextView paidTimeTv) {
        this.rootView = rootView;
        this.statusTitleTv = statusTitleTv;
        this.statusDescTv = statusDescTv;
        this.resultLayout = resultLayout;
        this.closedIconView = closedIconView;
        this.closedTipView = closedTipView;
        this.progressView = progressView;
        this.orderNoTv = orderNoTv;
        this.amountTv = amountTv;
        this.statusTv = statusTv;
        this.manualLayout = manualLayout;
        this.payeeTv = payeeTv;
        this.accountTv = accountTv;
        this.qrIv = qrIv;
        this.rejectReasonTv = rejectReasonTv;
        this.channelLayout = channelLayout;
        this.channelTv = channelTv;
        this.testNoticeTv = testNoticeTv;
        this.expireTv = expireTv;
        this.createdTimeLayout = createdTimeLayout;
        this.createdTimeTv = createdTimeTv;
        this.paidTimeLayout = paidTimeLayout;
        this.paidTimeTv = paidTimeTv;
    }

    /**
     * Searches under view, not view itself, for each id in field order. The first id with no match
     * throws, so when several are missing only the earliest in that order is named.
     */
    public static RechargeDetailBinding bind(View view) {
        TextView statusTitleTv = ViewBindings.findChildViewById(view, R.id.statusTitleTv);
        if (statusTitleTv == null) {
            throw missing(view, R.id.statusTitleTv);
        }
        TextView statusDescTv = ViewBindings.findChildViewById(view, R.id.statusDescTv);
        if (statusDescTv == null) {
            throw missing(view, R.id.statusDescTv);
        }
        LinearLayout resultLayout = ViewBindings.findChildViewById(view, R.id.resultLayout);
        if (resultLayout == null) {
            throw missing(view, R.id.resultLayout);
        }
        ImageView closedIconView = ViewBindings.findChildViewById(view, R.id.closedIconView);
        if (closedIconView == null) {
            throw missing(view, R.id.closedIconView);
        }
        TextView closedTipView = ViewBindings.findChildViewById(view, R.id.closedTipView);
        if (closedTipView == null) {
            throw missing(view, R.id.closedTipView);
        }
        // The progress bar is required like every other view, and the binding has no optional
        // views, so a layout variant lacking any of these ids cannot be bound.
        ProgressBar progressView = ViewBindings.findChildViewById(view, R.id.progressView);
        if (progressView == null) {
            throw missing(view, R.id.progressView);
        }
        TextView orderNoTv = ViewBindings.findChildViewById(view, R.id.orderNoTv);
        if (orderNoTv == null) {
            throw missing(view, R.id.orderNoTv);
        }
        TextView amountTv = ViewBindings.findChildViewById(view, R.id.amountTv);
        if (amountTv == null) {
            throw missing(view, R.id.amountTv);
        }
        TextView statusTv = ViewBindings.findChildViewById(view, R.id.statusTv);
        if (statusTv == null) {
            throw missing(view, R.id.statusTv);
        }
        LinearLayout manualLayout = ViewBindings.findChildViewById(view, R.id.manualLayout);
        if (manualLayout == null) {
            throw missing(view, R.id.manualLayout);
        }
        TextView payeeTv = ViewBindings.findChildViewById(view, R.id.payeeTv);
        if (payeeTv == null) {
            throw missing(view, R.id.payeeTv);
        }
        TextView accountTv = ViewBindings.findChildViewById(view, R.id.accountTv);
        if (accountTv == null) {
            throw missing(view, R.id.accountTv);
        }
        ImageView qrIv = ViewBindings.findChildViewById(view, R.id.qrIv);
        if (qrIv == null) {
            throw missing(view, R.id.qrIv);
        }
        TextView rejectReasonTv = ViewBindings.findChildViewById(view, R.id.rejectReasonTv);
        if (rejectReasonTv == null) {
            throw missing(view, R.id.rejectReasonTv);
        }
        LinearLayout channelLayout = ViewBindings.findChildViewById(view, R.id.channelLayout);
        if (channelLayout == null) {
            throw missing(view, R.id.channelLayout);
        }
        TextView channelTv = ViewBindings.findChildViewById(view, R.id.channelTv);
        if (channelTv == null) {
            throw missing(view, R.id.channelTv);
        }
        TextView testNoticeTv = ViewBindings.findChildViewById(view, R.id.testNoticeTv);
        if (testNoticeTv == null) {
            throw missing(view, R.id.testNoticeTv);
        }
        TextView expireTv = ViewBindings.findChildViewById(view, R.id.expireTv);
        if (expireTv == null) {
            throw missing(view, R.id.expireTv);
        }
        LinearLayout createdTimeLayout = ViewBindings.findChildViewById(view, R.id.createdTimeLayout);
        if (createdTimeLayout == null) {
            throw missing(view, R.id.createdTimeLayout);
        }
        TextView createdTimeTv = ViewBindings.findChildViewById(view, R.id.createdTimeTv);
        if (createdTimeTv == null) {
            throw missing(view, R.id.createdTimeTv);
        }
        LinearLayout paidTimeLayout = ViewBindings.findChildViewById(view, R.id.paidTimeLayout);
        if (paidTimeLayout == null) {
            throw missing(view, R.id.paidTimeLayout);
        }
        TextView paidTimeTv = ViewBindings.findChildViewById(view, R.id.paidTimeTv);
        if (paidTimeTv == null) {
            throw missing(view, R.id.paidTimeTv);
        }
        // The root is cast only after all lookups, so a root that is not a LinearLayout fails here
        // with ClassCastException even when every child was found.
        return new RechargeDetailBinding((LinearLayout) view, statusTitleTv, statusDescTv, resultLayout, closedIconView, closedTipView, progressView, orderNoTv, amountTv, statusTv, manualLayout, payeeTv, accountTv, qrIv, rejectReasonTv, channelLayout, channelTv, testNoticeTv, expireTv, createdTimeLayout, createdTimeTv, paidTimeLayout, paidTimeTv);
    }

    /**
     * Builds, without throwing, the exception that bind throws. getResourceName turns the int id
     * into its full name, so a missing qrIv gives a message ending in id/qrIv.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates with no parent, so no parent supplies layout parameters and nothing is attached.
     */
    public static RechargeDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RechargeDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so it returns the layout's own root rather than parent.
        // When a parent is given, the root still gets layout parameters generated by that parent.
        View root = inflater.inflate(R.layout.activity_recharge_detail, parent, false);
        // Attaching is done by hand here, and attachToParent true with a null parent throws
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        // This is the same view that was passed to bind.
        return rootView;
    }
}
