package com.chat.uikit.enity;

/**
 * A prohibited word as the server lists it and the user's database keeps it: its id, text,
 * version, deletion flag and creation time.
 */
public class ProhibitWord {
    public int id;
    public String content;
    public long version;
    public int is_deleted;
    public String created_at;
}
