package model;

import com.xinbida.wukongim.entity.WKMsg;

/**
 * One row of a chat page's message list: the message and its neighbours, which decide how its
 * bubble joins theirs.
 */
public class ChatItem {
    public WKMsg wkMsg;
    public WKMsg previousMsg;
    public WKMsg nextMsg;

    public ChatItem(WKMsg wkMsg) {
        this.wkMsg = wkMsg;
    }
}
