/*
 * Binds a LinearLayout-rooted form layout, resolving twelve required children into public final
 * fields: four EditTexts, two labels, two plain dividers, a Switch, a CheckBox and two buttons.
 * Either inflate overload inflates the layout and passes it to bind, or bind runs on an existing
 * hierarchy. bind checks every lookup in field order and throws a NullPointerException naming the
 * first absent id, so every field is non-null once the binding exists. The class keeps no other
 * state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/** View binding of the withdraw account form (WithdrawAccountEditActivity) (layout activity_withdraw_account_edit), written as the generator would. */
public final class ActivityWithdrawAccountEditBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText holderNameEt;
    public final TextView bankNameLabel;
    public final EditText bankNameEt;
    /**
     * Typed as plain View, so any widget class under this id satisfies the lookup. It still has to
     * exist or bind fails.
     */
    public final View bankNameDivider;
    public final TextView bankFullNameLabel;
    public final EditText bankFullNameEt;
    public final View bankFullNameDivider;
    public final EditText accountNumberEt;
    /**
     * defaultSwitch and defaultToggle are separate ids and both are required. Switch and CheckBox
     * are sibling classes, so putting one under the other's id makes bind throw
     * ClassCastException.
     */
    public final Switch defaultSwitch;
    public final CheckBox defaultToggle;
    public final Button saveBtn;
    public final Button deleteBtn;

    private ActivityWithdrawAccountEditBinding(LinearLayout rootView, EditText holderNameEt, TextView bankNameLabel, EditText bankNameEt, View bankNameDivider, TextView bankFullNameLabel, EditText bankFullNameEt, View bankFullNameDivider, EditText accountNumberEt, Switch defaultSwitch, CheckBox defaultToggle, Button saveBtn, Button deleteBtn) {
        this.rootView = rootView;
        this.holderNameEt = holderNameEt;
        this.bankNameLabel = bankNameLabel;
        this.bankNameEt = bankNameEt;
        this.bankNameDivider = bankNameDivider;
        this.bankFullNameLabel = bankFullNameLabel;
        this.bankFullNameEt = bankFullNameEt;
        this.bankFullNameDivider = bankFullNameDivider;
        this.accountNumberEt = accountNumberEt;
        this.defaultSwitch = defaultSwitch;
        this.defaultToggle = defaultToggle;
        this.saveBtn = saveBtn;
        this.deleteBtn = deleteBtn;
    }

    public static ActivityWithdrawAccountEditBinding bind(View view) {
        // Each id is given to both the lookup and missing, so renaming an id means changing both.
        EditText holderNameEt = ViewBindings.findChildViewById(view, R.id.holderNameEt);
        if (holderNameEt == null) {
            // The first absent id ends the call, and later ids are not checked.
            throw missing(view, R.id.holderNameEt);
        }
        TextView bankNameLabel = ViewBindings.findChildViewById(view, R.id.bankNameLabel);
        if (bankNameLabel == null) {
            throw missing(view, R.id.bankNameLabel);
        }
        EditText bankNameEt = ViewBindings.findChildViewById(view, R.id.bankNameEt);
        if (bankNameEt == null) {
            throw missing(view, R.id.bankNameEt);
        }
        // The declared type is View, so this lookup cannot fail with a type mismatch, only with a
        // missing id.
        View bankNameDivider = ViewBindings.findChildViewById(view, R.id.bankNameDivider);
        if (bankNameDivider == null) {
            throw missing(view, R.id.bankNameDivider);
        }
        TextView bankFullNameLabel = ViewBindings.findChildViewById(view, R.id.bankFullNameLabel);
        if (bankFullNameLabel == null) {
            throw missing(view, R.id.bankFullNameLabel);
        }
        EditText bankFullNameEt = ViewBindings.findChildViewById(view, R.id.bankFullNameEt);
        if (bankFullNameEt == null) {
            throw missing(view, R.id.bankFullNameEt);
        }
        View bankFullNameDivider = ViewBindings.findChildViewById(view, R.id.bankFullNameDivider);
        if (bankFullNameDivider == null) {
            throw missing(view, R.id.bankFullNameDivider);
        }
        EditText accountNumberEt = ViewBindings.findChildViewById(view, R.id.accountNumberEt);
        if (accountNumberEt == null) {
            throw missing(view, R.id.accountNumberEt);
        }
        Switch defaultSwitch = ViewBindings.findChildViewById(view, R.id.defaultSwitch);
        if (defaultSwitch == null) {
            throw missing(view, R.id.defaultSwitch);
        }
        CheckBox defaultToggle = ViewBindings.findChildViewById(view, R.id.defaultToggle);
        if (defaultToggle == null) {
            throw missing(view, R.id.defaultToggle);
        }
        Button saveBtn = ViewBindings.findChildViewById(view, R.id.saveBtn);
        if (saveBtn == null) {
            throw missing(view, R.id.saveBtn);
        }
        Button deleteBtn = ViewBindings.findChildViewById(view, R.id.deleteBtn);
        if (deleteBtn == null) {
            throw missing(view, R.id.deleteBtn);
        }
        // The root is cast only after all twelve lookups. Four EditText arguments sit side by
        // side, so a reordering against the constructor would compile and silently bind the wrong
        // field.
        return new ActivityWithdrawAccountEditBinding((LinearLayout) view, holderNameEt, bankNameLabel, bankNameEt, bankNameDivider, bankFullNameLabel, bankFullNameEt, bankFullNameDivider, accountNumberEt, defaultSwitch, defaultToggle, saveBtn, deleteBtn);
    }

    private static NullPointerException missing(View view, int id) {
        // Reports the full resource name of the id rather than its integer value.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivityWithdrawAccountEditBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, and the caller attaches the root.
        return inflate(inflater, null, false);
    }

    public static ActivityWithdrawAccountEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach stays false so bind gets the inflated root. The parent, if given, only provides
        // layout parameters.
        View root = inflater.inflate(R.layout.activity_withdraw_account_edit, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws NullPointerException here.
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
