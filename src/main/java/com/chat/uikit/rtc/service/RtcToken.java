/*
 * Public-field holder for a call room, its URL, an access token and an identity.
 */
package com.chat.uikit.rtc.service;

public class RtcToken {
    public String room;
    public String url;
    public String token;
    public String identity;
}
