/*
 * Inflates a layout resource into a view that takes its layout params from the parent.
 */
package ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ViewInflater {
    @JvmStatic
    fun inflateView(parent: ViewGroup, layout: Int): View {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // Passing false means the caller must add the view to the parent.
        return inflater.inflate(layout, parent, false)
    }
}
