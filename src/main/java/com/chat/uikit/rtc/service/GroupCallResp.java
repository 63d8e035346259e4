/*
 * Public-field holder for a group call reply: room, channel, member cap and three string lists.
 */
package com.chat.uikit.rtc.service;

import java.util.List;

public class GroupCallResp {
    public String channel_id;
    public List<String> failed;
    public List<String> invited;
    public Integer max_number;
    public List<String> members;
    public String room;
}
