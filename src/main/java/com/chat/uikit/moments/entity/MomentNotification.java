/*
 * Plain record of one moment notification: its kind, the moment and comment involved, who acted,
 * and its read state.
 */
package com.chat.uikit.moments.entity;

public class MomentNotification {
    public String notif_id;
    public String kind;
    public String moment_id;
    public String comment_id;
    public String actor_uid;
    public String actor_name;
    public int is_read;
    public String created_at;
}
