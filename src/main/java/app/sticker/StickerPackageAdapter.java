/*
 * Binds sticker packages to rows that show a cover image, a name, an item count and an action
 * button. When the package has no cover, the first item's image is used instead. The button's
 * label and click handling come from an optional listener set with setListener. When no listener
 * is set, the button is hidden.
 */
package app.sticker;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import apkmanager.stringen.v1.H7d278fb7;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.UrlHelper;
import com.chat.uikit.sticker.entity.StickerPackage;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.image.ImageLoader;

public class StickerPackageAdapter extends BaseQuickAdapter<StickerPackage, BaseViewHolder> {

    /**
     * Supplies both the text shown on each package's button and the handling when that button is
     * tapped.
     */
    public interface StickerActionListener {
        void onActionClick(StickerPackage item, int position);
        String getActionLabel(StickerPackage item);
    }

    private StickerActionListener listener;

    public StickerPackageAdapter() {
        super(ResourceIds.stickerPackageLayout);
    }

    @Override
    protected void convert(BaseViewHolder holder, StickerPackage item) {
        ImageView ivCover = holder.getView(ViewIds.packageCover);
        TextView tvName = holder.getView(ViewIds.packageName);
        TextView tvItems = holder.getView(ViewIds.packageItemCount);
        Button btnAction = holder.getView(ViewIds.actionButton);

        String coverUrl = item.cover_url;
        // Example: an empty cover_url with items [a, b] loads a's image, and no cover with no
        // items skips the image load.
        if (coverUrl == null || coverUrl.isEmpty()) {
            if (item.items != null && !item.items.isEmpty()) {
                coverUrl = item.items.get(0).image_url;
            }
        }
        if (coverUrl != null && !coverUrl.isEmpty()) {
            ImageLoader.getInstance().load(ivCover.getContext(), UrlHelper.resolveUrl(coverUrl), ivCover);
        }

        String name = item.name;
        tvName.setText(name == null ? "" : name);
        tvItems.setText(String.valueOf(item.item_count) + H7d278fb7._se_v1("").intern());

        if (listener != null) {
            btnAction.setText(listener.getActionLabel(item));
            // The position is read from the holder when the click happens, not when the row is
            // bound, so it reflects rows inserted or removed since then.
            btnAction.setOnClickListener(v -> onActionClicked(item, holder, v));
        } else {
            btnAction.setVisibility(View.GONE);
        }
    }

    private void onActionClicked(StickerPackage item, BaseViewHolder holder, View v) {
        listener.onActionClick(item, holder.getAdapterPosition());
    }

    public void setListener(StickerActionListener listener) {
        this.listener = listener;
    }
}
