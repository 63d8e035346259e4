// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.manager;

import com.xinbida.wukongim.entity.WKChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The kept channels, by id and type. */
public class ChannelManager {
    private final Map<String, WKChannel> channels = new ConcurrentHashMap<>();

    public WKChannel getChannel(String channelID, byte channelType) {
        if (channelID == null) return null;
        return channels.get(channelType + ":" + channelID);
    }

    /** The kept channels of this type that the user follows (for personal channels: the contacts). */
    public List<WKChannel> getFollowedChannels(byte channelType) {
        List<WKChannel> followed = new ArrayList<>();
        for (WKChannel channel : channels.values()) {
            if (channel.channelType == channelType && channel.follow == 1) followed.add(channel);
        }
        return followed;
    }

    /** Keeps a channel as the IM endpoint hands it over, replacing the kept one. */
    public void saveOrUpdateChannel(WKChannel channel) {
        if (channel == null || channel.channelID == null) return;
        channels.put(channel.channelType + ":" + channel.channelID, channel);
    }
}
