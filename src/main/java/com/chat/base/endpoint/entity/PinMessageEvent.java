package com.chat.base.endpoint.entity;

/**
 * Asks for a message to be pinned, or unpinned, in its channel.
 */
public class PinMessageEvent {
    public String messageId;
    public long messageSeq;
    public String channelId;
    public byte channelType;
    public boolean unpin;
}
