/*
 * Shows a list of local file paths as image cells. Any null or empty path is treated as the add
 * cell: it shows a default icon, hides the remove control and runs the add callback when tapped.
 * Other paths are loaded from disk through Glide, and their remove control reports the row's
 * current position to the remove listener. Both listeners are read at click time, so they may be
 * set after the rows are bound, and either may be left unset.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;

import java.io.File;
import java.util.List;

/**
 * The picked pictures of a moment being written, each with a remove button, and the add cell
 * (an empty path) that opens the picker.
 */
public class MomentMediaAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Runnable onAddClickListener;
    private OnItemChildClickListener onRemoveListener;

    public MomentMediaAdapter() {
        super(R.layout.item_moment_media);
    }

    /**
     * Replaces the whole list. The adapter adds no add cell of its own, so the caller must put an
     * empty string in the list for one to appear.
     */
    public void setMediaList(List<String> mediaList) {
        setList(mediaList);
    }

    public void setOnAddClickListener(Runnable listener) {
        this.onAddClickListener = listener;
    }

    public void setOnRemoveListener(OnItemChildClickListener listener) {
        this.onRemoveListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, String path) {
        ImageView image = holder.getView(R.id.mediaIv);
        boolean add = TextUtils.isEmpty(path);
        // Set on every bind, hidden for the add cell and shown for pictures, because recycled rows
        // would otherwise keep the last visibility.
        holder.setGone(R.id.mediaRemoveTv, add);
        if (add) {
            image.setImageResource(R.drawable.ic_app_default);
            image.setOnClickListener(v -> {
                if (onAddClickListener != null) onAddClickListener.run();
            });
            return;
        }
        // Clears an add-cell click that this recycled image view may still carry.
        image.setOnClickListener(null);
        Glide.with(image.getContext()).load(new File(path)).centerCrop().into(image);
        holder.getView(R.id.mediaRemoveTv).setOnClickListener(v -> {
            // Read when the click happens, not at bind time, so earlier removals do not leave a
            // stale index. A row already leaving the list gives NO_POSITION (-1) and is skipped.
            int position = holder.getBindingAdapterPosition();
            if (onRemoveListener != null && position >= 0) {
                onRemoveListener.onItemChildClick(this, v, position);
            }
        });
    }
}
