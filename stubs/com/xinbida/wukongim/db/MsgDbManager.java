// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.db;

import android.text.TextUtils;

import com.xinbida.wukongim.entity.WKMsg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The kept messages, in memory. Each message gets a client sequence (its key here)
 * and a client number (clientMsgNO, a unique string) when it is first kept.
 */
public class MsgDbManager {
    private final Map<Long, WKMsg> msgs = new LinkedHashMap<>();
    private long lastClientSeq = 0;

    private MsgDbManager() {
    }

    private static class MsgDbManagerBinder {
        static final MsgDbManager db = new MsgDbManager();
    }

    public static MsgDbManager getInstance() {
        return MsgDbManagerBinder.db;
    }

    /** Keeps a message, or replaces the kept one with the same client sequence; returns its client sequence. */
    public synchronized long insert(WKMsg msg) {
        if (msg.clientSeq == 0) msg.clientSeq = ++lastClientSeq;
        else lastClientSeq = Math.max(lastClientSeq, msg.clientSeq);
        if (TextUtils.isEmpty(msg.clientMsgNO)) msg.clientMsgNO = UUID.randomUUID().toString().replace("-", "");
        msgs.put(msg.clientSeq, msg);
        return msg.clientSeq;
    }

    public synchronized WKMsg queryWithClientSeq(long clientSeq) {
        return msgs.get(clientSeq);
    }

    public synchronized WKMsg queryWithClientMsgNo(String clientMsgNO) {
        if (TextUtils.isEmpty(clientMsgNO)) return null;
        for (WKMsg msg : msgs.values()) {
            if (clientMsgNO.equals(msg.clientMsgNO)) return msg;
        }
        return null;
    }

    public synchronized WKMsg queryWithMessageID(String messageID) {
        if (TextUtils.isEmpty(messageID)) return null;
        for (WKMsg msg : msgs.values()) {
            if (messageID.equals(msg.messageID)) return msg;
        }
        return null;
    }

    /** The channel's messages, in the order they were kept. */
    public synchronized List<WKMsg> queryWithChannel(String channelID, byte channelType) {
        List<WKMsg> list = new ArrayList<>();
        for (WKMsg msg : msgs.values()) {
            if (msg.channelType == channelType && TextUtils.equals(msg.channelID, channelID)) list.add(msg);
        }
        return list;
    }

    public synchronized void updateMsgStatus(long clientSeq, int status) {
        WKMsg msg = msgs.get(clientSeq);
        if (msg != null) msg.status = status;
    }
}
