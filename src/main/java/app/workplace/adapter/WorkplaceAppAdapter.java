/*
 * Shows workplace apps as an icon and a name, and in editable mode adds a label that marks each
 * app as added or not. The editable flag is fixed when the adapter is built, while the click
 * listener can be replaced at any time and is looked up when the label is tapped.
 */
package app.workplace.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.UrlHelper;
import com.chat.uikit.workplace.entity.WorkplaceApp;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.ViewIds;

/**
 * Адаптер приложений воркплейса.
 */
public class WorkplaceAppAdapter extends BaseQuickAdapter<WorkplaceApp, BaseViewHolder> {

    public interface OnAppClickListener {
        void onAppClick(WorkplaceApp app, int position);
    }

    private final boolean editable;
    private OnAppClickListener listener;

    public WorkplaceAppAdapter(boolean editable) {
        super(ResourceIds.workplaceAppItem);
        this.editable = editable;
    }

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, WorkplaceApp app) {
        ImageView iv = holder.getView(ViewIds.icon);
        // A row with no icon URL gets defaultIcon directly; for the rest, defaultIcon also serves
        // as Glide's placeholder while loading and as the image when loading fails.
        if (TextUtils.isEmpty(app.icon)) {
            iv.setImageResource(DrawableIds.defaultIcon);
        } else {
            Glide.with(iv.getContext())
                    .load(UrlHelper.resolveUrl(app.icon))
                    .placeholder(DrawableIds.defaultIcon)
                    .error(DrawableIds.defaultIcon)
                    .centerCrop()
                    .into(iv);
        }
        holder.setText(ViewIds.name, TextUtils.isEmpty(app.name) ? "" : app.name);

        TextView tvAdd = holder.getView(ViewIds.extraText);
        // Outside editable mode the label is hidden, so no add action is offered.
        if (!editable) {
            tvAdd.setVisibility(View.GONE);
        } else {
            tvAdd.setVisibility(View.VISIBLE);
            // Only is_added equal to 1 counts as added; 0 or any other value shows the add text in
            // the accent colour.
            if (app.is_added == 1) {
                tvAdd.setText(StringRes.appAdded);
                tvAdd.setTextColor(ContextCompat.getColor(getContext(), ColorIds.muted));
            } else {
                tvAdd.setText(StringRes.appAdd);
                tvAdd.setTextColor(ContextCompat.getColor(getContext(), ColorIds.accent));
            }
            // Only the label is clickable here, not the whole row. The position is read at click
            // time, so it follows moves in the list and can be RecyclerView.NO_POSITION if the row
            // was removed before the click.
            tvAdd.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAppClick(app, holder.getAdapterPosition());
                }
            });
        }
    }
}
