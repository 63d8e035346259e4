package app.display

import android.view.View

import androidx.core.view.ViewCompat

/**
 * View Insets Utility Class
 * Provides utility methods for View insets
 */
object ViewInsetsUtils {

    /**
     * Check the value ViewCompat reports for a View
     * @param view Target View
     * @return true if the value is present and non-zero, otherwise false
     */
    @JvmStatic
    fun hasVisibleInsets(view: View): Boolean {
        val insets = ViewCompat.getRootWindowInsets(view)
        return insets != null && insets.systemWindowInsetTop != 0
    }
}
