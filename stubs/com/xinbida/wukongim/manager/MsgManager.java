// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.manager;

import android.text.TextUtils;

import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.interfaces.INewMsgListener;
import com.xinbida.wukongim.interfaces.IUploadAttachListener;
import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages: sending, the kept messages and the conversations (the last message
 * and the unread count of each channel). No IM endpoint is reached: a send is
 * completed here, as the endpoint's acknowledgement would complete it.
 */
public class MsgManager {
    /** Order sequences leave room for local messages between two messages of the endpoint. */
    private static final long ORDER_SEQ_STEP = 1000;

    private final Map<String, INewMsgListener> newMsgListeners = new ConcurrentHashMap<>();
    private final Map<String, WKMsg> conversationLastMsgs = new ConcurrentHashMap<>();
    private final Map<String, Integer> conversationUnread = new ConcurrentHashMap<>();
    private final Map<Integer, Class<? extends WKMessageContent>> contentKinds = new ConcurrentHashMap<>();
    private volatile IUploadAttachListener uploadAttachListener;

    /** Registers a kind of content, so that messages of its type are decoded into it. */
    public void registerContentMsg(Class<? extends WKMessageContent> contentClass) {
        try {
            contentKinds.put(contentClass.getDeclaredConstructor().newInstance().type, contentClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void addOnNewMsgListener(String key, INewMsgListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) return;
        newMsgListeners.put(key, listener);
    }

    /** Registers the hook that uploads a media message's attachment before it is sent. */
    public void addOnUploadAttachListener(IUploadAttachListener listener) {
        uploadAttachListener = listener;
    }

    public WKMsg getWithMessageID(String messageID) {
        return MsgDbManager.getInstance().queryWithMessageID(messageID);
    }

    public WKMsg getWithClientMsgNO(String clientMsgNO) {
        return MsgDbManager.getInstance().queryWithClientMsgNo(clientMsgNO);
    }

    /**
     * The order sequence of the message with this message sequence; for 0, the
     * next order sequence after the channel's last kept message.
     */
    public long getMessageOrderSeq(long messageSeq, String channelID, byte channelType) {
        if (messageSeq > 0) return messageSeq * ORDER_SEQ_STEP;
        long max = 0;
        for (WKMsg msg : MsgDbManager.getInstance().queryWithChannel(channelID, channelType)) {
            max = Math.max(max, msg.orderSeq);
        }
        return max + 1;
    }

    /**
     * The channel's messages whose type is one of contentTypes, newest first, older
     * than oldestOrderSeq (0: from the newest), at most limit of them.
     */
    public List<WKMsg> searchMsgWithChannelAndContentTypes(String channelID, byte channelType, long oldestOrderSeq, int limit, int[] contentTypes) {
        List<WKMsg> list = new ArrayList<>();
        for (WKMsg msg : MsgDbManager.getInstance().queryWithChannel(channelID, channelType)) {
            if (oldestOrderSeq > 0 && msg.orderSeq >= oldestOrderSeq) continue;
            if (contentTypes != null && contentTypes.length > 0 && !contains(contentTypes, msg.type)) continue;
            list.add(msg);
        }
        Collections.sort(list, (a, b) -> Long.compare(b.orderSeq, a.orderSeq));
        return list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
    }

    /** Keeps a message made on this side and makes it its channel's last; addRedDot counts it unread. */
    public void saveAndUpdateConversationMsg(WKMsg msg, boolean addRedDot) {
        if (msg.orderSeq == 0) msg.orderSeq = getMessageOrderSeq(0L, msg.channelID, msg.channelType);
        MsgDbManager.getInstance().insert(msg);
        updateConversation(msg, addRedDot);
    }

    /** Messages that arrive from the IM endpoint: kept, counted unread and handed to the new-message listeners. */
    public void receive(List<WKMsg> msgs) {
        if (msgs == null || msgs.isEmpty()) return;
        for (WKMsg msg : msgs) {
            if (msg.baseContentMsgModel == null && !TextUtils.isEmpty(msg.content)) {
                msg.baseContentMsgModel = decode(msg.type, msg.content);
            }
            if (msg.baseContentMsgModel != null && TextUtils.isEmpty(msg.content)) {
                msg.content = msg.baseContentMsgModel.encodeMsg().toString();
            }
            if (msg.status == 0) msg.status = 1;
            saveAndUpdateConversationMsg(msg, true);
        }
        for (INewMsgListener listener : newMsgListeners.values()) {
            listener.newMsg(msgs);
        }
    }

    /** The last message kept for a channel. */
    public WKMsg getConversationLastMsg(String channelID, byte channelType) {
        return conversationLastMsgs.get(channelKey(channelID, channelType));
    }

    public int getConversationUnreadCount(String channelID, byte channelType) {
        Integer count = conversationUnread.get(channelKey(channelID, channelType));
        return count == null ? 0 : count;
    }

    /**
     * Sends a content to a channel: the message is kept as sending (status 0) with a
     * client sequence, client number and order sequence; a media content goes through
     * the upload hook first, when one is registered. The send then completes: the
     * message is sent (status 1) and gets its message id, or fails (status 2) when the
     * upload fails.
     */
    public void sendWithOptions(WKMessageContent content, WKChannel channel, WKSendOptions options) {
        WKMsg msg = new WKMsg();
        msg.channelID = channel.channelID;
        msg.channelType = channel.channelType;
        msg.setChannelInfo(channel);
        msg.type = content.type;
        msg.baseContentMsgModel = content;
        msg.content = content.encodeMsg().toString();
        if (options != null) msg.robotID = options.robotID;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.status = 0;
        saveAndUpdateConversationMsg(msg, false);

        IUploadAttachListener hook = uploadAttachListener;
        if (content instanceof WKMediaMessageContent && hook != null) {
            hook.onUploadAttach(msg, (isSuccess, messageContent) -> {
                if (isSuccess) {
                    if (messageContent != null) msg.baseContentMsgModel = messageContent;
                    msg.content = msg.baseContentMsgModel.encodeMsg().toString();
                    completeSend(msg);
                } else {
                    MsgDbManager.getInstance().updateMsgStatus(msg.clientSeq, 2);
                }
            });
        } else {
            completeSend(msg);
        }
    }

    /** The content of a registered type from its JSON form, as messages from the server carry it. */
    public WKMessageContent getMsgContentModel(int contentType, org.json.JSONObject json) {
        return json == null ? null : decode(contentType, json.toString());
    }

    /** The content of a registered type, decoded from its JSON form; null for a type not registered. */
    private WKMessageContent decode(int type, String json) {
        Class<? extends WKMessageContent> kind = contentKinds.get(type);
        if (kind == null) return null;
        try {
            return kind.getDeclaredConstructor().newInstance().decodeMsg(new JSONObject(json));
        } catch (ReflectiveOperationException | JSONException e) {
            return null;
        }
    }

    private void completeSend(WKMsg msg) {
        msg.messageID = UUID.randomUUID().toString().replace("-", "");
        MsgDbManager.getInstance().updateMsgStatus(msg.clientSeq, 1);
    }

    private void updateConversation(WKMsg msg, boolean addRedDot) {
        String key = channelKey(msg.channelID, msg.channelType);
        WKMsg last = conversationLastMsgs.get(key);
        if (last == null || msg.orderSeq >= last.orderSeq) conversationLastMsgs.put(key, msg);
        if (addRedDot) conversationUnread.merge(key, 1, Integer::sum);
    }

    private static String channelKey(String channelID, byte channelType) {
        return channelType + ":" + channelID;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) return true;
        }
        return false;
    }
}
