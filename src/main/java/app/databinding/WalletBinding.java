/*
 * Gives the wallet home screen typed references to fifteen views: the balance card with its
 * balance text, an image view and the available-balance text; the recharge, withdraw, transfer,
 * red-packet, transaction-record and withdraw-account rows; and the payment-password and real-name
 * rows with their title and status texts. bind looks every child up by id in field order and
 * throws on the first missing one. A layout lacking any of these ids therefore fails at bind time
 * rather than at first use. inflate creates wallet_home, attaches it if asked, and binds it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/** View binding of the wallet home (WalletActivity) (layout wallet_home), written as the generator would. */
public final class WalletBinding implements ViewBinding {
    /**
     * The layout root returned by getRoot. It is private, while the child views are public final
     * fields.
     */
    private final LinearLayout rootView;
    public final LinearLayout balanceCard;
    public final TextView balanceTv;
    public final ImageView balanceEyeIv;
    public final TextView availableBalanceTv;
    public final LinearLayout rechargeLayout;
    public final LinearLayout withdrawLayout;
    public final LinearLayout transferLayout;
    public final LinearLayout redPacketLayout;
    public final LinearLayout transactionRecordLayout;
    public final LinearLayout withdrawAccountLayout;
    public final LinearLayout txPasswordLayout;
    public final TextView txPasswordTitleTv;
    public final TextView txPasswordStatusTv;
    public final LinearLayout realNameLayout;
    public final TextView realNameStatusTv;

    /**
     * Private: bind is the only way to build one, and it passes every view already checked for
     * null.
     */
    private WalletBinding(LinearLayout rootView, LinearLayout balanceCard, TextView balanceTv, ImageView balanceEyeIv, TextView availableBalanceTv, LinearLayout rechargeLayout, LinearLayout withdrawLayout, LinearLayout transferLayout, LinearLayout redPacketLayout, LinearLayout transactionRecordLayout, LinearLayout withdrawAccountLayout, LinearLayout txPasswordLayout, TextView txPasswordTitleTv, TextView txPasswordStatusTv, LinearLayout realNameLayout, TextView realNameStatusTv) {
        this.rootView = rootView;
        this.balanceCard = balanceCard;
        this.balanceTv = balanceTv;
        this.balanceEyeIv = balanceEyeIv;
        this.availableBalanceTv = availableBalanceTv;
        this.rechargeLayout = rechargeLayout;
        this.withdrawLayout = withdrawLayout;
        this.transferLayout = transferLayout;
        this.redPacketLayout = redPacketLayout;
        this.transactionRecordLayout = transactionRecordLayout;
        this.withdrawAccountLayout = withdrawAccountLayout;
        this.txPasswordLayout = txPasswordLayout;
        this.txPasswordTitleTv = txPasswordTitleTv;
        this.txPasswordStatusTv = txPasswordStatusTv;
        this.realNameLayout = realNameLayout;
        this.realNameStatusTv = realNameStatusTv;
    }

    public static WalletBinding bind(View view) {
        // findChildViewById searches the descendants of the given view by id, so a null result
        // means no view in the layout carries that id.
        LinearLayout balanceCard = ViewBindings.findChildViewById(view, R.id.balanceCard);
        if (balanceCard == null) {
            throw missing(view, R.id.balanceCard);
        }
        TextView balanceTv = ViewBindings.findChildViewById(view, R.id.balanceTv);
        if (balanceTv == null) {
            throw missing(view, R.id.balanceTv);
        }
        ImageView balanceEyeIv = ViewBindings.findChildViewById(view, R.id.balanceEyeIv);
        if (balanceEyeIv == null) {
            throw missing(view, R.id.balanceEyeIv);
        }
        TextView availableBalanceTv = ViewBindings.findChildViewById(view, R.id.availableBalanceTv);
        if (availableBalanceTv == null) {
            throw missing(view, R.id.availableBalanceTv);
        }
        LinearLayout rechargeLayout = ViewBindings.findChildViewById(view, R.id.rechargeLayout);
        if (rechargeLayout == null) {
            throw missing(view, R.id.rechargeLayout);
        }
        LinearLayout withdrawLayout = ViewBindings.findChildViewById(view, R.id.withdrawLayout);
        if (withdrawLayout == null) {
            throw missing(view, R.id.withdrawLayout);
        }
        LinearLayout transferLayout = ViewBindings.findChildViewById(view, R.id.transferLayout);
        if (transferLayout == null) {
            throw missing(view, R.id.transferLayout);
        }
        LinearLayout redPacketLayout = ViewBindings.findChildViewById(view, R.id.redPacketLayout);
        if (redPacketLayout == null) {
            throw missing(view, R.id.redPacketLayout);
        }
        LinearLayout transactionRecordLayout = ViewBindings.findChildViewById(view, R.id.transactionRecordLayout);
        if (transactionRecordLayout == null) {
            throw missing(view, R.id.transactionRecordLayout);
        }
        LinearLayout withdrawAccountLayout = ViewBindings.findChildViewById(view, R.id.withdrawAccountLayout);
        if (withdrawAccountLayout == null) {
            throw missing(view, R.id.withdrawAccountLayout);
        }
        // The payment-password row, its title and its status are three separate lookups. Binding
        // only needs each id to exist somewhere under the root, not one inside another.
        LinearLayout txPasswordLayout = ViewBindings.findChildViewById(view, R.id.txPasswordLayout);
        if (txPasswordLayout == null) {
            throw missing(view, R.id.txPasswordLayout);
        }
        TextView txPasswordTitleTv = ViewBindings.findChildViewById(view, R.id.txPasswordTitleTv);
        if (txPasswordTitleTv == null) {
            throw missing(view, R.id.txPasswordTitleTv);
        }
        TextView txPasswordStatusTv = ViewBindings.findChildViewById(view, R.id.txPasswordStatusTv);
        if (txPasswordStatusTv == null) {
            throw missing(view, R.id.txPasswordStatusTv);
        }
        // The real-name row and its status text are looked up last; a layout missing only these
        // still fails here after all earlier lookups have succeeded.
        LinearLayout realNameLayout = ViewBindings.findChildViewById(view, R.id.realNameLayout);
        if (realNameLayout == null) {
            throw missing(view, R.id.realNameLayout);
        }
        TextView realNameStatusTv = ViewBindings.findChildViewById(view, R.id.realNameStatusTv);
        if (realNameStatusTv == null) {
            throw missing(view, R.id.realNameStatusTv);
        }
        // Arguments must follow the constructor's parameter order. Swapping two LinearLayouts or
        // two TextViews would still compile but would wire the wrong views.
        return new WalletBinding((LinearLayout) view, balanceCard, balanceTv, balanceEyeIv, availableBalanceTv, rechargeLayout, withdrawLayout, transferLayout, redPacketLayout, transactionRecordLayout, withdrawAccountLayout, txPasswordLayout, txPasswordTitleTv, txPasswordStatusTv, realNameLayout, realNameStatusTv);
    }

    private static NullPointerException missing(View view, int id) {
        // getResourceName turns the id into its resource name, so the message shows which of the
        // fifteen ids is missing.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static WalletBinding inflate(LayoutInflater inflater) {
        // Returns an unattached binding; the caller places getRoot() in the view hierarchy.
        return inflate(inflater, null, false);
    }

    public static WalletBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind receives the wallet_home root rather than the parent;
        // attaching happens by hand below.
        View root = inflater.inflate(R.layout.wallet_home, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        // Declared as LinearLayout, narrowing the View return type of ViewBinding.getRoot.
        return rootView;
    }
}
