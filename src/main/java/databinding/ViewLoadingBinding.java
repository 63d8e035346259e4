/*
 * Wraps the view_loading layout, whose root must be a FrameLayout. It reads no children, so bind
 * only casts, and any other root type throws ClassCastException. There is only the three-argument
 * inflate, which inflates detached and adds to parent when asked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

public final class ViewLoadingBinding implements ViewBinding {
    private final FrameLayout rootView;

    private ViewLoadingBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public static ViewLoadingBinding bind(View view) {
        return new ViewLoadingBinding((FrameLayout) view);
    }

    public static ViewLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_loading, parent, false);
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
