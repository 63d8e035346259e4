package image;

import android.content.Context;
import android.widget.ImageView;

import com.chat.base.ui.components.AvatarView;

/**
 * Loads images into views. An avatar is a channel's: the view keeps the channel it shows (no file in the app
 * names the address avatars are served from).
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadAvatar(Context context, String channelId, int channelType, String cacheKey, ImageView view) {
        if (view instanceof AvatarView) {
            ((AvatarView) view).showAvatar(channelId, (byte) channelType);
        }
    }
}
