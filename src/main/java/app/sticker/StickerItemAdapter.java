/*
 * Binds each sticker item in a list to the sticker item layout by loading its image URL, resolved
 * through UrlHelper, into the row's image view.
 */
package app.sticker;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.UrlHelper;
import com.chat.uikit.sticker.entity.StickerItem;

import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.image.ImageLoader;

public class StickerItemAdapter extends BaseQuickAdapter<StickerItem, BaseViewHolder> {

    public StickerItemAdapter() {
        super(ResourceIds.stickerItemLayout);
    }

    @Override
    protected void convert(BaseViewHolder holder, StickerItem item) {
        ImageView ivStickerImage = holder.getView(ViewIds.stickerImage);
        // The image view's own context is used for loading, so the adapter needs no context of its
        // own.
        ImageLoader.getInstance().load(ivStickerImage.getContext(), UrlHelper.resolveUrl(item.image_url), ivStickerImage);
    }
}
