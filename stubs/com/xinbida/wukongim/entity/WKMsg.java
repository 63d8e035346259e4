// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.entity;

import android.text.TextUtils;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

/**
 * One message. status: 0 sending, 1 sent, 2 failed.
 */
public class WKMsg {
    public long clientSeq;
    public String clientMsgNO;
    public String messageID;
    public long orderSeq;
    public long timestamp;
    public String channelID;
    public byte channelType;
    public String fromUID;
    public String robotID;
    public int type;
    public int status;
    public String content;
    public WKMessageContent baseContentMsgModel;
    private WKChannel channelInfo;

    public WKChannel getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(WKChannel channelInfo) {
        this.channelInfo = channelInfo;
    }

    /** The sender's personal channel, as the channel manager keeps it. */
    public WKChannel getFrom() {
        if (TextUtils.isEmpty(fromUID)) return null;
        return WKIM.getInstance().getChannelManager().getChannel(fromUID, (byte) 1);
    }
}
