package com.chat.base.msgitem;

/**
 * Where a bubble stands in a run of messages from one sender: alone, first, inside or last; its
 * corners on the sender's side are rounded accordingly.
 */
public enum WKMsgBgType {
    SINGLE, TOP, CENTER, BOTTOM
}
