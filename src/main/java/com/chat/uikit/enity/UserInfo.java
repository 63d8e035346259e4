package com.chat.uikit.enity;

/**
 * A user as the screens show it.
 */
public class UserInfo {
    public String uid;
    public String name;
}
