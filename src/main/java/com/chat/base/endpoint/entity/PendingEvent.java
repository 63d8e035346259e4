package com.chat.base.endpoint.entity;

import java.util.List;

/**
 * Messages of a channel whose confirmation is still to be sent to the server.
 */
public class PendingEvent {
    private final String channelId;
    private final byte channelType;
    private final List<String> messageIds;

    public PendingEvent(String channelId, byte channelType, List<String> messageIds) {
        this.channelId = channelId;
        this.channelType = channelType;
        this.messageIds = messageIds;
    }

    public String getChannelId() {
        return channelId;
    }

    public byte getChannelType() {
        return channelType;
    }

    public List<String> getMessageIds() {
        return messageIds;
    }
}
