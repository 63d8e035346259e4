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

    /** Shows the channel's avatar (the red packet screen names it so). */
    public void setChannel(String channelId, byte channelType) {
        showAvatar(channelId, channelType);
    }

    /** Sets a square size from a dimension resource. */
    public void setSizeDimen(int dimenRes) {
        int size = getResources().getDimensionPixelSize(dimenRes);
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new android.view.ViewGroup.LayoutParams(size, size);
        } else {
            lp.width = size;
            lp.height = size;
        }
        setLayoutParams(lp);
    }
}
