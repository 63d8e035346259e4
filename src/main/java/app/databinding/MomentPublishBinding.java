/*
 * Holds typed references to five views of the moment_publish layout, whose root must be a
 * LinearLayout. bind looks each child up by id in field order and stops at the first missing one
 * with a NullPointerException that names that id. inflate builds the layout, attaches it if asked,
 * then binds it. The fields are final, so a binding always points at the views it was built with.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class MomentPublishBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText contentInput;
    public final RecyclerView mediaRecycler;
    public final TextView mediaLabel;
    public final TextView visibilityLabel;
    public final TextView progressText;

    /**
     * Private: bind is the only way to build one, and it passes only views it has already checked
     * for null.
     */
    private MomentPublishBinding(LinearLayout rootView, EditText contentInput, RecyclerView mediaRecycler, TextView mediaLabel, TextView visibilityLabel, TextView progressText) {
        this.rootView = rootView;
        this.contentInput = contentInput;
        this.mediaRecycler = mediaRecycler;
        this.mediaLabel = mediaLabel;
        this.visibilityLabel = visibilityLabel;
        this.progressText = progressText;
    }

    public static MomentPublishBinding bind(View view) {
        // The one variable is reused so each failure reports the id that was just looked up.
        int id;
        id = R.id.contentInput;
        EditText contentInput = ViewBindings.findChildViewById(view, id);
        if (contentInput == null) {
            throw missing(view, id);
        }
        id = R.id.mediaRecycler;
        RecyclerView mediaRecycler = ViewBindings.findChildViewById(view, id);
        if (mediaRecycler == null) {
            throw missing(view, id);
        }
        id = R.id.mediaLabel;
        TextView mediaLabel = ViewBindings.findChildViewById(view, id);
        if (mediaLabel == null) {
            throw missing(view, id);
        }
        id = R.id.visibilityLabel;
        TextView visibilityLabel = ViewBindings.findChildViewById(view, id);
        if (visibilityLabel == null) {
            throw missing(view, id);
        }
        id = R.id.progressText;
        TextView progressText = ViewBindings.findChildViewById(view, id);
        if (progressText == null) {
            throw missing(view, id);
        }
        // The cast requires the given view to be the layout's LinearLayout root; any other root
        // type throws ClassCastException.
        return new MomentPublishBinding((LinearLayout) view, contentInput, mediaRecycler, mediaLabel, visibilityLabel, progressText);
    }

    private static NullPointerException missing(View view, int id) {
        // getResourceName turns the numeric id into its full resource name for the message.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static MomentPublishBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MomentPublishBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the parent only supplies layout params. Attaching
        // by hand below lets bind receive the layout root; inflating with true would return the
        // parent instead.
        View root = inflater.inflate(R.layout.moment_publish, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true. The one-argument inflate passes
            // null together with false.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
