// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.entity;

/** The message that a message replies to. */
public class WKReply {
    public String messageID;
    public String fromUID;
}
