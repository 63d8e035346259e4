package com.chat.base.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

/** A message found by a search: where it is, who sent it, when, and its content. */
public class GlobalMessage {
    public String message_id;
    public long message_seq;
    public String from_uid;
    public GlobalChannel channel;
    public long timestamp;
    public int type;
    public JSONObject payload;

    public static class GlobalChannel {
        public String channel_id;
        public byte channel_type;

        public String getChannel_id() {
            return channel_id;
        }

        public byte getChannel_type() {
            return channel_type;
        }
    }

    public long getMessage_seq() {
        return message_seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public GlobalChannel getChannel() {
        return channel;
    }

    /** The content decoded as the IM decodes a message of this type; null for a type it does not know. */
    public WKMessageContent getMessageModel() {
        if (payload == null) return null;
        try {
            return WKIM.getInstance().getMsgManager().getMsgContentModel(type, new org.json.JSONObject(JSON.toJSONString(payload)));
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
