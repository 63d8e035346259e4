package com.chat.base.endpoint.entity;

import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKSendOptions;

/**
 * Handed to the event bus before a message is sent: the channel it goes to and its send options,
 * which a handler may still change.
 */
public class ChannelSendOptions {
    public final WKChannel channel;
    public final WKSendOptions options;

    public ChannelSendOptions(WKChannel channel, WKSendOptions options) {
        this.channel = channel;
        this.options = options;
    }
}
