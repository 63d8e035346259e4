// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.entity;

import java.util.Map;

/** A chat channel: a person (type 1) or a group (type 2). */
public class WKChannel {
    public String channelID;
    public byte channelType;
    public String channelName;
    public String channelRemark;
    public String avatarCacheKey;
    public int follow;
    public int mute;
    public int receipt;
    public Map<String, Object> localExtra;
    public Map<String, Object> remoteExtraMap;

    public WKChannel(String channelID, byte channelType) {
        this.channelID = channelID;
        this.channelType = channelType;
    }
}
