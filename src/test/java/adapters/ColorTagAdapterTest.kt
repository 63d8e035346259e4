/*
 * Checks under Robolectric that ColorTagAdapter colours each row's tag strip from that row's own
 * item. It binds a selected item and an unselected one inside a real, laid-out RecyclerView.
 */
package adapters

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.ColorIds
import app.ids.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ColorTagAdapterTest {

    // each row's strip takes the selected or unselected colour of its own item
    @Test
    fun stripColourFollowsEachItemsSelection() {
        val app = RuntimeEnvironment.getApplication()
        val list = RecyclerView(app)
        list.layoutManager = LinearLayoutManager(app)
        val adapter = ColorTagAdapter()
        list.adapter = adapter
        // Order matters: row 0 holds the selected item and row 1 the unselected one, and the
        // asserts below read them in that order.
        adapter.setList(listOf(ColorTagItem(true), ColorTagItem(false)))
        val parent = FrameLayout(app)
        // A RecyclerView only creates and binds rows during layout. The list is therefore given an
        // exact 400x400 parent that is measured and laid out by hand; without this, childCount
        // would be 0.
        parent.addView(list, 400, 400)
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 400, 400)

        // The cast and the !! fail the test if the strip's background is not a GradientDrawable or
        // has no colour state list.
        fun strip(row: Int) = list.getChildAt(row).findViewById<View>(ViewIds.tagColorView)!!.background as GradientDrawable
        assertEquals(2, list.childCount)
        // The colours are resolved through ContextCompat from the same resource ids the adapter is
        // expected to use, so the test compares actual colour ints.
        assertEquals(ContextCompat.getColor(app, ColorIds.tagSelected), strip(0).color!!.defaultColor)
        assertEquals(ContextCompat.getColor(app, ColorIds.tagUnselected), strip(1).color!!.defaultColor)
    }
}
