/*
 * Binds each ColorTagItem row by repainting the background shape of its color strip, using one
 * color when the item is selected and another when it is not. convert is the adapter's per-row
 * hook, and it passes all of its work to setItemBackground.
 */
package adapters

import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.content.ContextCompat

import app.ids.ColorIds
import app.ids.ResourceIds
import app.ids.ViewIds

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ColorTagAdapter() : BaseQuickAdapter<ColorTagItem, BaseViewHolder>(ResourceIds.itemColorTag) {

    //item背景选择颜色
    protected fun setItemBackground(holder: BaseViewHolder, item: ColorTagItem) {
        val lineView = holder.getView<View>(ViewIds.tagColorView)
        // mutated: the shape's state is otherwise shared by every row's strip
        val gradientDrawable = lineView.background.mutate() as GradientDrawable
        // Both branches set a color on every bind, so a recycled row never keeps the previous
        // item's strip color.
        if (item.isSelected) {
            //色带被选中的样式
            gradientDrawable.setColor(
                ContextCompat.getColor(context, ColorIds.tagSelected)
            )
        } else {
            //色带取消选中的样式
            gradientDrawable.setColor(
                ContextCompat.getColor(context, ColorIds.tagUnselected)
            )
        }
    }

    override fun convert(holder: BaseViewHolder, item: ColorTagItem) {
        setItemBackground(holder, item)
    }
}
