package com.chat.uikit.message;

/**
 * One reader of a message, as the server lists them: who, under which name, and when.
 */
public class MsgReceiptPerson {
    public String uid;
    public String name;
    public String read_at;
}
