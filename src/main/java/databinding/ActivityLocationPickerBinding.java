/*
 * Binds the location picker layout, rooted in a LinearLayout, to typed fields. bind looks up the
 * ten child views in a fixed order, tries each lookup only after the one before it succeeded, and
 * builds the binding only when all are present. The id variable tracks the lookup that failed, so
 * the exception names that view. inflate builds the tree, attaches it on request and then goes
 * through bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActivityLocationPickerBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final WebView mapWebView;
    public final Button locateBtn;
    public final Button applyCoordinatesBtn;
    public final Button searchBtn;
    public final EditText latInput;
    public final EditText lngInput;
    public final EditText addressSearchInput;
    public final TextView locationStatusTv;
    public final TextView addressTv;
    public final LinearLayout searchResultsLayout;

    /**
     * Takes the views bind has already found and does no lookups itself.
     */
    private ActivityLocationPickerBinding(LinearLayout rootView, WebView mapWebView, Button locateBtn,
                                          Button applyCoordinatesBtn, Button searchBtn, EditText latInput,
                                          EditText lngInput, EditText addressSearchInput, TextView locationStatusTv,
                                          TextView addressTv, LinearLayout searchResultsLayout) {
        this.rootView = rootView;
        this.mapWebView = mapWebView;
        this.locateBtn = locateBtn;
        this.applyCoordinatesBtn = applyCoordinatesBtn;
        this.searchBtn = searchBtn;
        this.latInput = latInput;
        this.lngInput = lngInput;
        this.addressSearchInput = addressSearchInput;
        this.locationStatusTv = locationStatusTv;
        this.addressTv = addressTv;
        this.searchResultsLayout = searchResultsLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent: the root's layout parameters from the XML are not applied, and
     * nothing is attached.
     */
    public static ActivityLocationPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLocationPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent for its layout parameters but attaches only through addView,
        // so the root is added once; with attachToParent true, a null parent throws.
        View root = inflater.inflate(R.layout.activity_location_picker, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityLocationPickerBinding bind(View view) {
        // id is set before each lookup and stays at the failing one, so falling out of the nesting
        // reaches the throw with that view's id; for example, a layout without searchBtn stops at
        // the fourth lookup, and the message names searchBtn.
        int id = R.id.mapWebView;
        WebView mapWebView = ViewBindings.findChildViewById(view, id);
        // Lookups run in a fixed order and stop at the first missing view, so the ids after it are
        // never checked.
        if (mapWebView != null) {
            id = R.id.locateBtn;
            Button locateBtn = ViewBindings.findChildViewById(view, id);
            if (locateBtn != null) {
                id = R.id.applyCoordinatesBtn;
                Button applyCoordinatesBtn = ViewBindings.findChildViewById(view, id);
                if (applyCoordinatesBtn != null) {
                    id = R.id.searchBtn;
                    Button searchBtn = ViewBindings.findChildViewById(view, id);
                    if (searchBtn != null) {
                        id = R.id.latInput;
                        EditText latInput = ViewBindings.findChildViewById(view, id);
                        if (latInput != null) {
                            id = R.id.lngInput;
                            EditText lngInput = ViewBindings.findChildViewById(view, id);
                            if (lngInput != null) {
                                id = R.id.addressSearchInput;
                                EditText addressSearchInput = ViewBindings.findChildViewById(view, id);
                                if (addressSearchInput != null) {
                                    id = R.id.locationStatusTv;
                                    TextView locationStatusTv = ViewBindings.findChildViewById(view, id);
                                    if (locationStatusTv != null) {
                                        id = R.id.addressTv;
                                        TextView addressTv = ViewBindings.findChildViewById(view, id);
                                        if (addressTv != null) {
                                            id = R.id.searchResultsLayout;
                                            LinearLayout searchResultsLayout = ViewBindings.findChildViewById(view, id);
                                            if (searchResultsLayout != null) {
                                                // All ten views were found; the root cast requires a
                                                // LinearLayout, and any other root type throws
                                                // ClassCastException.
                                                return new ActivityLocationPickerBinding((LinearLayout) view, mapWebView,
                                                        locateBtn, applyCoordinatesBtn, searchBtn, latInput, lngInput,
                                                        addressSearchInput, locationStatusTv, addressTv, searchResultsLayout);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the message gives that id's full resource
        // name, of the form package:id/entry, read from the view's resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
