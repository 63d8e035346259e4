/*
 * Plain data holder for one moment post: its author, text, media, visibility settings, like and
 * comment counts, and the comments attached to it.
 */
package com.chat.uikit.moments.entity;

import java.util.List;

public class Moment {
    public String moment_id;
    public String uid;
    public String content;
    public String media_kind;
    public int visibility;
    public List<String> visibility_users;
    public String created_at;
    public String author_name;
    public String author_short_no;
    public List<String> images;
    /**
     * images holds plain strings, while media holds entries that also carry kind, thumbnail and
     * duration.
     */
    public List<MomentMedia> media;
    public int like_count;
    public int comment_count;
    public int liked;
    public List<MomentComment> comments;
}
