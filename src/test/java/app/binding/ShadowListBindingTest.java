/*
 * Checks the view nesting that ShadowListBinding.inflate produces, and that bind rejects a view
 * lacking the expected children.
 */
package app.binding;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShadowListBindingTest {

    // the panel inflates with its list inside the shadow frame; a view without them is refused
    @Test
    public void inflateFindsEachView() {
        Application app = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat));
        ShadowListBinding binding = ShadowListBinding.inflate(inflater);
        // Expected chain: shadowLayout holds containerLayout, which holds recyclerView. imageView
        // sits directly under the root, outside that chain.
        assertSame(binding.shadowLayout, binding.containerLayout.getParent());
        assertSame(binding.containerLayout, binding.recyclerView.getParent());
        assertSame(binding.getRoot(), binding.imageView.getParent());
        // An empty RelativeLayout has none of the needed child views. In that case bind must throw
        // NullPointerException instead of returning a partly filled binding.
        assertThrows(NullPointerException.class, () -> ShadowListBinding.bind(new RelativeLayout(app)));
    }
}
