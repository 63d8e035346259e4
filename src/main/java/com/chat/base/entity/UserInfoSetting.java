package com.chat.base.entity;

/**
 * The user's notification settings: new-message notices on (1) or off (0), and whether a
 * notice shows the message text.
 */
public class UserInfoSetting {
    public int new_msg_notice;
    public int msg_show_detail;
}
