package com.chat.base.msgitem;

/** Which side a message row stands on: sent by this user, or received. */
public enum WKChatIteMsgFromType {
    SEND, RECEIVED
}
