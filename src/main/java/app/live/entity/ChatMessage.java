package app.live.entity;

/**
 * A live room chat message; system lines are the screen's own, banner messages fly across the video.
 */
public class ChatMessage {
    public long id;
    public String senderName;
    public String senderAvatar;
    public String content;
    public boolean pinned;
    public boolean muted;
    public boolean deleted;
    public boolean recalled;
    public String createdAt;
    public boolean system;
    public boolean banner;
}
