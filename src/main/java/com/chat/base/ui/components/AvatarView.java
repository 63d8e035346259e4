package com.chat.base.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.util3.DensityUtils;

/**
 * A channel's avatar. It keeps the channel it shows; no file in the app names the address its
 * image is served from, so none is loaded.
 */
public class AvatarView extends AppCompatImageView {
    private String channelId;
    private byte channelType;
    /** The view the avatar image is drawn in (this view itself). */
    public final ImageView imageView = this;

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

    /** Sets the view's width and height to the given size in dp. */
    public void setSize(float dp) {
        int px = DensityUtils.dp2px(dp);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(px, px);
        } else {
            lp.width = px;
            lp.height = px;
        }
        setLayoutParams(lp);
    }
}
