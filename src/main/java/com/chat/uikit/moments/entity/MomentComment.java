/*
 * Plain record for one comment on a moment, with reply_to fields naming the comment and user it
 * answers.
 */
package com.chat.uikit.moments.entity;

public class MomentComment {
    public String comment_id;
    public String moment_id;
    public String uid;
    public String author_name;
    public String content;
    public String created_at;
    public String reply_to_comment_id;
    public String reply_to_uid;
    public String reply_to_name;
}
