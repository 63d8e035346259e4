package com.chat.base.entity;

/** The app's settings from the server that the screens read (the web client's address). */
public class WKAppConfig {
    public String web_url;
}
