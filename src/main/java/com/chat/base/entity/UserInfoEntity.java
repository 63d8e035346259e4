package com.chat.base.entity;

/**
 * The signed-in user's info as the server returns it.
 */
public class UserInfoEntity {
    public String name;
    public UserInfoSetting setting;
}
