/*
 * Binds a layout whose root is a LinearLayout holding a crop view, giving typed access to that
 * child. The inflate methods always inflate the layout detached, add it to the parent only when
 * asked, then hand it to bind, which finds the child by id and throws at once if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import apkmanager.stringen.v1.StringDecoder;

import com.canhub.cropper.CropImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.bootstrap.LayoutIds;
import app.bootstrap.ViewIds;

public final class CropImageBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final CropImageView cropImageView;

    private CropImageBinding(LinearLayout linearLayout, CropImageView cropImageView) {
        this.rootView = linearLayout;
        this.cropImageView = cropImageView;
    }

    public static CropImageBinding bind(View view) {
        int i = ViewIds.cropImageView;
        // The lookup searches the given view's descendants by id, and the cast assumes the layout
        // declares that id as a CropImageView.
        CropImageView cropImageView = (CropImageView) ViewBindings.findChildViewById(view, i);
        if (cropImageView != null) {
            return new CropImageBinding((LinearLayout) view, cropImageView);
        }
        // Reached only when the lookup fails; the message ends with the resource name of id i so
        // the missing view can be identified.
        throw new NullPointerException(StringDecoder._se_v1("").intern().concat(view.getResources().getResourceName(i)));
    }

    public static CropImageBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CropImageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Passing false for attach makes inflate return the layout root itself rather than the
        // parent, which bind needs for its LinearLayout cast.
        View inflate = layoutInflater.inflate(LayoutIds.cropImageLayout, viewGroup, false);
        // When z is true viewGroup must be non-null; the one-argument overload passes null with
        // false, so it never reaches addView.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
