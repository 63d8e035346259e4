package com.chat.uikit.customerservice.entity;

/** The customer-service account that the workplace's service entry chats with. */
public class CSServiceAccount {
    public boolean exists;
    public String uid;
    public String name;
}
