package com.chat.uikit.workplace.entity;

/** An app category of the workplace. */
public class WorkplaceCategory {
    public String category_no;
    public String name;
}
