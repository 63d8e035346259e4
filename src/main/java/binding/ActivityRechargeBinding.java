/*
 * Inflates the recharge layout and gathers its eleven child views into final fields, checking each
 * in turn so that a layout missing any of them fails at bind time rather than later at first use.
 * Callers go through inflate or bind, read the fields, and get the LinearLayout root from getRoot.
 */
package binding;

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

import com.chat.uikit.R;

/** View binding of the manual recharge screen (RechargeActivity) (layout activity_recharge), written as the generator would. */
public final class ActivityRechargeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout headerLayout;
    /**
     * The five preset amount choices are separate fields rather than an array; code that treats
     * them as a group has to name all five.
     */
    public final TextView amountOption1;
    public final TextView amountOption2;
    public final TextView amountOption3;
    public final TextView amountOption4;
    public final TextView amountOption5;
    public final EditText amountEt;
    /**
     * This class adds nothing to this container; its content is up to the caller.
     */
    public final LinearLayout channelLayout;
    public final Button submitBtn;
    public final TextView recordsBtn;
    public final ProgressBar progressView;

    /**
     * Reached only from bind, after every view has been found non-null.
     */
    private ActivityRechargeBinding(LinearLayout rootView, LinearLayout headerLayout, TextView amountOption1, TextView amountOption2, TextView amountOption3, TextView amountOption4, TextView amountOption5, EditText amountEt, LinearLayout channelLayout, Button submitBtn, TextView recordsBtn, ProgressBar progressView) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.amountOption1 = amountOption1;
        this.amountOption2 = amountOption2;
        this.amountOption3 = amountOption3;
        this.amountOption4 = amountOption4;
        this.amountOption5 = amountOption5;
        this.amountEt = amountEt;
        this.channelLayout = channelLayout;
        this.submitBtn = submitBtn;
        this.recordsBtn = recordsBtn;
        this.progressView = progressView;
    }

    /**
     * Each check repeats the id instead of holding it in a variable, so adding a view means
     * writing its id twice, once for the lookup and once for missing. The first missing view in
     * this order raises the exception and later ones are not checked; the final cast needs the
     * root to be a LinearLayout.
     */
    public static ActivityRechargeBinding bind(View view) {
        LinearLayout headerLayout = ViewBindings.findChildViewById(view, R.id.headerLayout);
        if (headerLayout == null) {
            throw missing(view, R.id.headerLayout);
        }
        TextView amountOption1 = ViewBindings.findChildViewById(view, R.id.amountOption1);
        if (amountOption1 == null) {
            throw missing(view, R.id.amountOption1);
        }
        TextView amountOption2 = ViewBindings.findChildViewById(view, R.id.amountOption2);
        if (amountOption2 == null) {
            throw missing(view, R.id.amountOption2);
        }
        TextView amountOption3 = ViewBindings.findChildViewById(view, R.id.amountOption3);
        if (amountOption3 == null) {
            throw missing(view, R.id.amountOption3);
        }
        TextView amountOption4 = ViewBindings.findChildViewById(view, R.id.amountOption4);
        if (amountOption4 == null) {
            throw missing(view, R.id.amountOption4);
        }
        TextView amountOption5 = ViewBindings.findChildViewById(view, R.id.amountOption5);
        if (amountOption5 == null) {
            throw missing(view, R.id.amountOption5);
        }
        EditText amountEt = ViewBindings.findChildViewById(view, R.id.amountEt);
        if (amountEt == null) {
            throw missing(view, R.id.amountEt);
        }
        LinearLayout channelLayout = ViewBindings.findChildViewById(view, R.id.channelLayout);
        if (channelLayout == null) {
            throw missing(view, R.id.channelLayout);
        }
        Button submitBtn = ViewBindings.findChildViewById(view, R.id.submitBtn);
        if (submitBtn == null) {
            throw missing(view, R.id.submitBtn);
        }
        TextView recordsBtn = ViewBindings.findChildViewById(view, R.id.recordsBtn);
        if (recordsBtn == null) {
            throw missing(view, R.id.recordsBtn);
        }
        ProgressBar progressView = ViewBindings.findChildViewById(view, R.id.progressView);
        if (progressView == null) {
            throw missing(view, R.id.progressView);
        }
        return new ActivityRechargeBinding((LinearLayout) view, headerLayout, amountOption1, amountOption2, amountOption3, amountOption4, amountOption5, amountEt, channelLayout, submitBtn, recordsBtn, progressView);
    }

    /**
     * Returns the exception for bind to throw, naming the id by its full resource name.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivityRechargeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only lends layout parameters during inflation; the root is added afterwards when
     * attaching is asked, and a null parent with attaching on fails at addView.
     */
    public static ActivityRechargeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_recharge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root typed as LinearLayout.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
