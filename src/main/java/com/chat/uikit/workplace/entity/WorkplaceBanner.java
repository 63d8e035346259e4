package com.chat.uikit.workplace.entity;

/** A banner of the workplace: its picture and the route a tap opens. */
public class WorkplaceBanner {
    public String cover;
    public String title;
    public int jump_type;
    public String route;
}
