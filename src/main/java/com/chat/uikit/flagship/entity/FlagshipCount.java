package com.chat.uikit.flagship.entity;

/**
 * A count the server keeps for one message (how many read it, or liked it).
 */
public class FlagshipCount {
    public String message_id;
    public long count;
}
