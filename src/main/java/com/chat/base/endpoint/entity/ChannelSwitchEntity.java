/*
 * The parent view and the channel's id and type are fixed when built, and whoever builds the
 * switch into that parent reads them back through the getters; nothing here changes after
 * construction.
 */
package com.chat.base.endpoint.entity;

import android.view.ViewGroup;

/**
 * Asks for a channel's setting switch to be built inside a parent view.
 */
public class ChannelSwitchEntity {
    private final ViewGroup parentView;
    private final String channelId;
    private final byte channelType;

    public ChannelSwitchEntity(ViewGroup parentView, String channelId, byte channelType) {
        this.parentView = parentView;
        this.channelId = channelId;
        this.channelType = channelType;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public String getChannelId() {
        return channelId;
    }

    public byte getChannelType() {
        return channelType;
    }
}
