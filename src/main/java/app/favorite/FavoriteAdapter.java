package app.favorite;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.favorite.entity.Favorite;

/**
 * The rows of the favourites list: what was kept (its text, else its file name), who sent it and
 * when, and a delete button that hands the row to the delete listener.
 */
public class FavoriteAdapter extends BaseQuickAdapter<Favorite, BaseViewHolder> {

    public interface OnDeleteListener {
        void onDelete(Favorite favorite, int position);
    }

    private OnDeleteListener onDeleteListener;

    public FavoriteAdapter() {
        super(R.layout.item_favorite);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.onDeleteListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Favorite favorite) {
        holder.setText(R.id.favoriteContentTv, TextUtils.isEmpty(favorite.content) ? favorite.file_name : favorite.content);
        holder.setText(R.id.favoriteSenderTv, favorite.sender_name);
        holder.setText(R.id.favoriteTimeTv, favorite.created_at);
        holder.getView(R.id.favoriteDeleteTv).setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (onDeleteListener != null && position >= 0) {
                onDeleteListener.onDelete(favorite, position);
            }
        });
    }
}
