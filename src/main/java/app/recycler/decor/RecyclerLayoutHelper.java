/*
 * Makes rows of one view type span the full width: grid layouts through a span size lookup,
 * staggered layouts through each holder's layout params.
 */
package app.recycler.decor;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Configuración compartida de span / ancho completo según tipo de fila.
 */
public abstract class RecyclerLayoutHelper {

    public static void applyFullSpanForType(
            RecyclerView recyclerView,
            RecyclerView.Adapter adapter,
            int fullSpanType) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers, including StaggeredGridLayoutManager, which does not extend
        // GridLayoutManager, are left untouched.
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }

        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        // The existing lookup is kept and consulted for all other types, so calling this again
        // wraps another layer around it.
        GridLayoutManager.SpanSizeLookup previousLookup = gridLayoutManager.getSpanSizeLookup();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == fullSpanType) {
                    return gridLayoutManager.getSpanCount();
                }
                return previousLookup != null ? previousLookup.getSpanSize(position) : 1;
            }
        });
    }

    public static void applyStaggeredFullSpan(
            RecyclerView.ViewHolder holder,
            RecyclerView.Adapter adapter,
            int fullSpanType) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (!(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }

        StaggeredGridLayoutManager.LayoutParams staggeredParams =
                (StaggeredGridLayoutManager.LayoutParams) layoutParams;
        // Set to true or false on each call, so a recycled holder that changes type loses a stale
        // full-span flag.
        staggeredParams.setFullSpan(adapter.getItemViewType(holder.getLayoutPosition()) == fullSpanType);
    }
}
