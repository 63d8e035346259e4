package com.chat.base.endpoint.entity;

import android.content.Context;

/**
 * Asks for a channel's chat to be opened, scrolled to a message when its order seq is set.
 */
public class ChannelOpenMsg {
    public Context context;
    public String channelID;
    public byte channelType;
    public long tipMsgOrderSeq;
    public boolean isNewTask;

    public ChannelOpenMsg(Context context, String channelID, byte channelType, long tipMsgOrderSeq, boolean isNewTask) {
        this.context = context;
        this.channelID = channelID;
        this.channelType = channelType;
        this.tipMsgOrderSeq = tipMsgOrderSeq;
        this.isNewTask = isNewTask;
    }
}
