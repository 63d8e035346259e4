/*
 * Plain data holder for one favorited message. It carries the message type, the text or image, the
 * file name, size and URL, the source channel and the sender.
 */
package com.chat.uikit.favorite.entity;

/**
 * Favorite entity
 */
public class Favorite {
    public String favorite_id;
    public String message_id;
    public int msg_type;
    public String content;      // 消息内容
    public String image_url;
    public String file_name;    // 文件名
    public long file_size;      // 文件大小
    public String file_url;
    public String channel_id;   // 来源 channel
    public int channel_type;
    public String sender_uid;
    public String sender_name;
    public String created_at;
}
