/*
 * Binds a layout rooted at a LinearLayout that holds a progress bar and a bridge web view,
 * exposing both as typed fields. bind checks the progress bar first and the web view second,
 * throwing on the first one missing; inflate builds the layout detached, optionally adds it to the
 * parent, then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.jsbrigde.BridgeWebView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.bootstrap.LayoutIds;
import app.bootstrap.ViewIds;

public final class WebViewBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ProgressBar progressBar;
    public final BridgeWebView webView;

    private WebViewBinding(LinearLayout linearLayout, ProgressBar progressBar, BridgeWebView bridgeWebView) {
        this.rootView = linearLayout;
        this.progressBar = progressBar;
        this.webView = bridgeWebView;
    }

    /**
     * i is updated before each lookup, so if the progress bar is found but the web view is not, i
     * holds ViewIds.webView when the exception is built.
     */
    public static WebViewBinding bind(View view) {
        int i = ViewIds.progressBar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, i);
        if (progressBar != null) {
            i = ViewIds.webView;
            BridgeWebView bridgeWebView = (BridgeWebView) ViewBindings.findChildViewById(view, i);
            if (bridgeWebView != null) {
                // The view passed in becomes the root, so it must be the layout's own
                // LinearLayout.
                return new WebViewBinding((LinearLayout) view, progressBar, bridgeWebView);
            }
        }
        // The message ends with the resource name of the id that was not found.
        throw new NullPointerException(StringDecoder._se_v1("").intern().concat(view.getResources().getResourceName(i)));
    }

    public static WebViewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static WebViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Attach is always false here so the returned view is the layout root, not the parent.
        View inflate = layoutInflater.inflate(LayoutIds.webViewLayout, viewGroup, false);
        // With z true viewGroup must be non-null; the one-argument overload passes null only with
        // false.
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
