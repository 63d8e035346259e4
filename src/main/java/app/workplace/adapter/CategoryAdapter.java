/*
 * Lists workplace categories and highlights one of them: the row whose adapter position equals
 * selectedPosition gets the accent colour and bold text, and every other row gets the muted colour
 * and normal text.
 */
package app.workplace.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.workplace.entity.WorkplaceCategory;

import app.ids.ColorIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

/**
 * Адаптер категорий воркплейса с выделением выбранной позиции.
 */
public class CategoryAdapter extends BaseQuickAdapter<WorkplaceCategory, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted before any call to setSelectedPosition; a value
     * outside the list, such as -1, highlights no row.
     */
    private int selectedPosition = 0;

    public CategoryAdapter() {
        super(ResourceIds.categoryItem);
    }

    /**
     * Rebinds every row, since both the old and the new selected row must be redrawn.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, WorkplaceCategory category) {
        TextView tv = holder.getView(ViewIds.categoryName);
        tv.setText(TextUtils.isEmpty(category.name) ? "" : category.name);
        boolean selected = holder.getAdapterPosition() == selectedPosition;
        tv.setTextColor(ContextCompat.getColor(getContext(),
                selected ? ColorIds.accent : ColorIds.muted));
        tv.setTypeface(null, selected ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
    }
}
