/*
 * Binds the login layout into public final fields: a LinearLayout root with an animation view,
 * three text views and two buttons. bind checks the six children in a fixed order and throws on
 * the first one absent, so a binding either holds every view or is never created. Both inflate
 * overloads feed a freshly inflated tree into bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.ui.Components.RLottieImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class LoginBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * RLottieImageView comes from org.telegram.ui.Components. The child with id animView must be
     * that class or a subclass; otherwise the typed assignment in bind throws ClassCastException
     * rather than the missing-view error.
     */
    public final RLottieImageView animView;
    public final TextView webUrlTv;
    public final TextView urlTipTv;
    public final TextView descTv;
    public final Button copyBtn;
    public final Button actionBtn;

    private LoginBinding(LinearLayout rootView, RLottieImageView animView, TextView webUrlTv, TextView urlTipTv, TextView descTv, Button copyBtn, Button actionBtn) {
        this.rootView = rootView;
        this.animView = animView;
        this.webUrlTv = webUrlTv;
        this.urlTipTv = urlTipTv;
        this.descTv = descTv;
        this.copyBtn = copyBtn;
        this.actionBtn = actionBtn;
    }

    public static LoginBinding bind(View view) {
        int id;
        id = R.id.animView;
        RLottieImageView animView = ViewBindings.findChildViewById(view, id);
        if (animView == null) {
            throw missing(view, id);
        }
        id = R.id.webUrlTv;
        TextView webUrlTv = ViewBindings.findChildViewById(view, id);
        if (webUrlTv == null) {
            throw missing(view, id);
        }
        id = R.id.urlTipTv;
        TextView urlTipTv = ViewBindings.findChildViewById(view, id);
        if (urlTipTv == null) {
            throw missing(view, id);
        }
        id = R.id.descTv;
        TextView descTv = ViewBindings.findChildViewById(view, id);
        if (descTv == null) {
            throw missing(view, id);
        }
        id = R.id.copyBtn;
        Button copyBtn = ViewBindings.findChildViewById(view, id);
        if (copyBtn == null) {
            throw missing(view, id);
        }
        id = R.id.actionBtn;
        Button actionBtn = ViewBindings.findChildViewById(view, id);
        if (actionBtn == null) {
            throw missing(view, id);
        }
        // The cast to LinearLayout is reached only after all six lookups pass. A layout whose root
        // is another class fails here with ClassCastException.
        return new LoginBinding((LinearLayout) view, animView, webUrlTv, urlTipTv, descTv, copyBtn, actionBtn);
    }

    /**
     * This builds the exception but does not throw it, so each call site writes throw missing(...)
     * and the compiler sees that control stops there. getResourceName turns the int id into its
     * full resource name for the message.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static LoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login, parent, false);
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
