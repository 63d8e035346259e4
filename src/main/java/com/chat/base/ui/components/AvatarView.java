package com.chat.base.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A channel's avatar. It keeps the channel it shows; no file in the app names the address its
 * image is served from, so none is loaded.
 */
public class AvatarView extends AppCompatImageView {
    private String channelId;
    private byte channelType;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAvatar(String channelId, byte channelType) {
        this.channelId = channelId;
        this.channelType = channelType;
    }

    /** The avatar of a channel, with the cache key of its current picture. */
    public void showAvatar(String channelId, byte channelType, String avatarCacheKey) {
        showAvatar(channelId, channelType);
    }
}
