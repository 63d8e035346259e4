/*
 * Holds typed references to the title hint, the TxPwdInputView and the forget-password text of
 * activity_tx_password, under a LinearLayout root. bind checks the three ids in order and throws a
 * NullPointerException naming the first one absent, so no partly filled binding is ever built.
 * inflate creates the layout, attaches it if asked, and binds it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;
import com.chat.uikit.wallet.TxPwdInputView;

/** View binding of the payment password screen (TxPasswordActivity) (layout activity_tx_password), written as the generator would. */
public final class TxPasswordBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView titleHintTv;
    public final TxPwdInputView pwdInputView;
    public final TextView forgetPasswordView;

    /**
     * Private: bind is the only caller, and it has already checked all three views for null.
     */
    private TxPasswordBinding(LinearLayout rootView, TextView titleHintTv, TxPwdInputView pwdInputView, TextView forgetPasswordView) {
        this.rootView = rootView;
        this.titleHintTv = titleHintTv;
        this.pwdInputView = pwdInputView;
        this.forgetPasswordView = forgetPasswordView;
    }

    public static TxPasswordBinding bind(View view) {
        // Each id is written directly into both the lookup and the error, so the message names
        // exactly the view that failed.
        TextView titleHintTv = ViewBindings.findChildViewById(view, R.id.titleHintTv);
        if (titleHintTv == null) {
            throw missing(view, R.id.titleHintTv);
        }
        TxPwdInputView pwdInputView = ViewBindings.findChildViewById(view, R.id.pwdInputView);
        if (pwdInputView == null) {
            throw missing(view, R.id.pwdInputView);
        }
        TextView forgetPasswordView = ViewBindings.findChildViewById(view, R.id.forgetPasswordView);
        if (forgetPasswordView == null) {
            throw missing(view, R.id.forgetPasswordView);
        }
        // The cast requires the root of activity_tx_password to be a LinearLayout; any other root
        // type throws ClassCastException.
        return new TxPasswordBinding((LinearLayout) view, titleHintTv, pwdInputView, forgetPasswordView);
    }

    private static NullPointerException missing(View view, int id) {
        // getResourceName gives the id's full resource name, so the message can be traced to the
        // layout entry.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static TxPasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TxPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind receives the layout root rather than the parent; attaching
        // is then done by hand below.
        View root = inflater.inflate(R.layout.activity_tx_password, parent, false);
        if (attachToParent) {
            // parent must not be null whenever attachToParent is true. The one-argument overload
            // avoids this by passing null with false.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
