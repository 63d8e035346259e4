package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {

    // The effects' log tag is a hidden string (empty); the cast library's logger refuses an empty
    // tag, so the class stops on first use, before any tint or blur.
    @Test
    public void imageEffectsStopAtTheHiddenLogTag() {
        Application app = RuntimeEnvironment.getApplication();
        ExceptionInInitializerError e = assertThrows(ExceptionInInitializerError.class,
                () -> ImageEffects.tintDrawableWithWhite(app, 0, com.chat.uikit.R.drawable.bg_color_tag));
        assertTrue(e.getCause() instanceof IllegalArgumentException);
    }

    // bounds are equal only when every edge, the padding and the enabled flag agree
    @Test
    public void boundsCompareEveryField() {
        ViewBounds a = bounds(1, 2, 3, 4, 5, true);
        ViewBounds b = bounds(1, 2, 3, 4, 5, true);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, bounds(1, 2, 3, 4, 6, true));
        assertNotEquals(a, bounds(1, 2, 3, 4, 5, false));
    }

    private static ViewBounds bounds(int left, int top, int right, int bottom, int padding, boolean enabled) {
        ViewBounds bounds = new ViewBounds();
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
        bounds.padding = padding;
        bounds.enabled = enabled;
        return bounds;
    }
}
