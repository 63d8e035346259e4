/*
 * Gives typed access to four child views of a layout rooted at a RelativeLayout: an image, an
 * inner container, a list and a shadow wrapper. bind looks them up in a fixed order and stops at
 * the first one missing. inflate creates the layout detached, attaches it to the parent only if
 * asked, then delegates to bind, so both paths share the same checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.views.ShadowLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.ids.ResourceIds;
import app.ids.ViewIds;

public final class ShadowListBinding implements ViewBinding {
    public final AppCompatImageView imageView;
    public final RelativeLayout containerLayout;
    public final RecyclerView recyclerView;
    private final RelativeLayout rootView;
    public final ShadowLayout shadowLayout;

    private ShadowListBinding(RelativeLayout relativeLayout, AppCompatImageView imageView, RelativeLayout relativeLayout2, RecyclerView recyclerView, ShadowLayout shadowLayout) {
        this.rootView = relativeLayout;
        this.imageView = imageView;
        this.containerLayout = relativeLayout2;
        this.recyclerView = recyclerView;
        this.shadowLayout = shadowLayout;
    }

    /**
     * Each lookup runs only if the previous one found its view, and i is reassigned just before
     * each lookup, so on failure i still holds the id of the first missing view. Example: if the
     * image and container are found but the list is not, i equals ViewIds.recyclerView and the
     * exception names that id.
     */
    public static ShadowListBinding bind(View view) {
        int i = ViewIds.imageView;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
        if (appCompatImageView != null) {
            i = ViewIds.containerLayout;
            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
            if (relativeLayout != null) {
                i = ViewIds.recyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                if (recyclerView != null) {
                    i = ViewIds.shadowLayout;
                    ShadowLayout shadowLayout = (ShadowLayout) ViewBindings.findChildViewById(view, i);
                    if (shadowLayout != null) {
                        // The given view itself becomes the root and is cast to RelativeLayout, so
                        // bind must receive the layout root, not its parent.
                        return new ShadowListBinding((RelativeLayout) view, appCompatImageView, relativeLayout, recyclerView, shadowLayout);
                    }
                }
            }
        }
        // The message ends with the resource name of whichever id i held when the chain stopped.
        throw new NullPointerException(StringDecoder._se_v1("").intern().concat(view.getResources().getResourceName(i)));
    }

    public static ShadowListBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ShadowListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating with attach false keeps the return value the layout root, which bind requires.
        View inflate = layoutInflater.inflate(ResourceIds.shadowListLayout, viewGroup, false);
        // viewGroup must be non-null when z is true; the one-argument overload passes null
        // together with false.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
