/*
 * Binds the call screen's layout, whose root is a FrameLayout, to typed fields. Each view is
 * looked up once by id when the binding is built, and a missing view aborts with an exception that
 * names its resource. inflate builds the view tree, optionally attaches it and then goes through
 * bind, and getRoot returns the root passed to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;

public final class ActivityCallBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout remoteVideoContainer;
    public final FrameLayout localVideoContainer;
    public final Button switchCameraTopButton;
    public final TextView statusText;
    public final TextView durationText;
    public final TextView nameText;
    public final AvatarView avatarView;
    public final Button cameraButton;
    public final Button switchCameraButton;
    public final Button cancelVideoButton;
    public final Button cancelButton;
    public final LinearLayout incomingActions;
    public final LinearLayout callActions;
    public final Button acceptButton;
    public final Button hangUpButton;
    public final Button muteButton;
    public final Button speakerButton;
    public final FrameLayout waitingOverlay;
    public final FrameLayout ringLayout;
    public final View ringOuter;
    public final View ringInner;

    private ActivityCallBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // Each find throws on the first missing id, so a layout that lacks ringInner fails only
        // after all the earlier lookups have run.
        this.remoteVideoContainer = find(rootView, R.id.remoteVideoContainer);
        this.localVideoContainer = find(rootView, R.id.localVideoContainer);
        this.switchCameraTopButton = find(rootView, R.id.switchCameraTopButton);
        this.statusText = find(rootView, R.id.statusText);
        this.durationText = find(rootView, R.id.durationText);
        this.nameText = find(rootView, R.id.nameText);
        this.avatarView = find(rootView, R.id.avatarView);
        this.cameraButton = find(rootView, R.id.cameraButton);
        this.switchCameraButton = find(rootView, R.id.switchCameraButton);
        this.cancelVideoButton = find(rootView, R.id.cancelVideoButton);
        this.cancelButton = find(rootView, R.id.cancelButton);
        this.incomingActions = find(rootView, R.id.incomingActions);
        this.callActions = find(rootView, R.id.callActions);
        this.acceptButton = find(rootView, R.id.acceptButton);
        this.hangUpButton = find(rootView, R.id.hangUpButton);
        this.muteButton = find(rootView, R.id.muteButton);
        this.speakerButton = find(rootView, R.id.speakerButton);
        this.waitingOverlay = find(rootView, R.id.waitingOverlay);
        this.ringLayout = find(rootView, R.id.ringLayout);
        this.ringOuter = find(rootView, R.id.ringOuter);
        this.ringInner = find(rootView, R.id.ringInner);
    }

    /**
     * The generic return type lets each field take its own view type; if a view's real type
     * differs from its field's type, the assignment fails with ClassCastException.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // The message carries the id's full resource name, of the form package:id/entry, read
            // from the root's resources.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    public static ActivityCallBinding bind(View view) {
        // The cast requires the given view to be the layout's FrameLayout root; any other view
        // type throws ClassCastException.
        return new ActivityCallBinding((FrameLayout) view);
    }

    public static ActivityCallBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout parameters from the XML are not applied
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static ActivityCallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent to apply its layout parameters but never attaches here;
        // attachToParent adds the root afterwards, and with attachToParent true a null parent
        // throws.
        View root = inflater.inflate(R.layout.activity_call, parent, false);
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
