/*
 * Binds report_item3: a FrameLayout root and twelve required children. These are infoLayout with
 * nameEt and idNumberEt; photoLayout with front and back image views, each paired with a tip and a
 * progress text view; submitBtn; and loadingView. bind looks them up in order and throws on the
 * first absent one, keeping the last tried id in id for the message. inflate supplies a freshly
 * inflated tree to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ReportItem3 implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * infoLayout and photoLayout are bound as whole groups next to their children, so a caller can
     * toggle either section through one field.
     */
    public final LinearLayout infoLayout;
    public final EditText nameEt;
    public final EditText idNumberEt;
    public final LinearLayout photoLayout;
    /**
     * The front and back fields are matching triples of an ImageView, a tip TextView and a
     * progress TextView. The binding keeps no image or text, so anything shown in them is whatever
     * the caller writes.
     */
    public final ImageView frontIv;
    public final TextView frontTipTv;
    public final TextView frontProgressTv;
    public final ImageView backIv;
    public final TextView backTipTv;
    public final TextView backProgressTv;
    public final Button submitBtn;
    /**
     * bind only requires loadingView to exist. Its visibility stays at whatever the layout sets
     * until a caller changes it.
     */
    public final ProgressBar loadingView;

    private ReportItem3(FrameLayout rootView, LinearLayout infoLayout, EditText nameEt, EditText idNumberEt, LinearLayout photoLayout, ImageView frontIv, TextView frontTipTv, TextView frontProgressTv, ImageView backIv, TextView backTipTv, TextView backProgressTv, Button submitBtn, ProgressBar loadingView) {
        this.rootView = rootView;
        this.infoLayout = infoLayout;
        this.nameEt = nameEt;
        this.idNumberEt = idNumberEt;
        this.photoLayout = photoLayout;
        this.frontIv = frontIv;
        this.frontTipTv = frontTipTv;
        this.frontProgressTv = frontProgressTv;
        this.backIv = backIv;
        this.backTipTv = backTipTv;
        this.backProgressTv = backProgressTv;
        this.submitBtn = submitBtn;
        this.loadingView = loadingView;
    }

    public static ReportItem3 bind(View view) {
        // id is reassigned before every lookup, so missing(view, id) reports the view that just
        // failed. For example, if frontIv is absent, id equals R.id.frontIv and the later lookups
        // never run.
        int id;
        id = R.id.infoLayout;
        LinearLayout infoLayout = ViewBindings.findChildViewById(view, id);
        if (infoLayout == null) {
            throw missing(view, id);
        }
        id = R.id.nameEt;
        EditText nameEt = ViewBindings.findChildViewById(view, id);
        if (nameEt == null) {
            throw missing(view, id);
        }
        id = R.id.idNumberEt;
        EditText idNumberEt = ViewBindings.findChildViewById(view, id);
        if (idNumberEt == null) {
            throw missing(view, id);
        }
        id = R.id.photoLayout;
        LinearLayout photoLayout = ViewBindings.findChildViewById(view, id);
        if (photoLayout == null) {
            throw missing(view, id);
        }
        id = R.id.frontIv;
        ImageView frontIv = ViewBindings.findChildViewById(view, id);
        if (frontIv == null) {
            throw missing(view, id);
        }
        id = R.id.frontTipTv;
        TextView frontTipTv = ViewBindings.findChildViewById(view, id);
        if (frontTipTv == null) {
            throw missing(view, id);
        }
        id = R.id.frontProgressTv;
        TextView frontProgressTv = ViewBindings.findChildViewById(view, id);
        if (frontProgressTv == null) {
            throw missing(view, id);
        }
        id = R.id.backIv;
        ImageView backIv = ViewBindings.findChildViewById(view, id);
        if (backIv == null) {
            throw missing(view, id);
        }
        id = R.id.backTipTv;
        TextView backTipTv = ViewBindings.findChildViewById(view, id);
        if (backTipTv == null) {
            throw missing(view, id);
        }
        id = R.id.backProgressTv;
        TextView backProgressTv = ViewBindings.findChildViewById(view, id);
        if (backProgressTv == null) {
            throw missing(view, id);
        }
        id = R.id.submitBtn;
        Button submitBtn = ViewBindings.findChildViewById(view, id);
        if (submitBtn == null) {
            throw missing(view, id);
        }
        id = R.id.loadingView;
        ProgressBar loadingView = ViewBindings.findChildViewById(view, id);
        if (loadingView == null) {
            throw missing(view, id);
        }
        // The FrameLayout cast comes after all twelve checks, so a wrong root class is reported
        // only once every child has been found.
        return new ReportItem3((FrameLayout) view, infoLayout, nameEt, idNumberEt, photoLayout, frontIv, frontTipTv, frontProgressTv, backIv, backTipTv, backProgressTv, submitBtn, loadingView);
    }

    /**
     * This builds the exception for the caller to throw. The message carries the resource name of
     * id rather than its int value, which makes a mismatch between this class and report_item3
     * readable in a stack trace.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ReportItem3 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ReportItem3 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With the null parent from inflate(inflater), the root's layout_ attributes have no
        // parent to become layout params. Pass the eventual parent, with attachToParent false, to
        // keep them.
        View root = inflater.inflate(R.layout.report_item3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
