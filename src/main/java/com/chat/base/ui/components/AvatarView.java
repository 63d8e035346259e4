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

    /** Draws the avatar as a square of sizeDp with corners of radiusDp. */
    public void setSize(int sizeDp, int radiusDp) {
        float density = getResources().getDisplayMetrics().density;
        float radius = radiusDp * density;
        setMinimumWidth((int) (sizeDp * density));
        setMinimumHeight((int) (sizeDp * density));
        setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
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
    /** The avatar of a channel, with the cache key of its current picture. */
    public void showAvatar(String channelId, byte channelType, String avatarCacheKey) {
        showAvatar(channelId, channelType);
    }
}
