package app.live.entity;

/**
 * A live room: what the repository parses from the server and what the room screen shows (one model for both).
 * The host's display name is {@link #nickname}, the account name {@link #username}.
 */
public class LiveRoom {
    public long id;
    public String title;
    public String cover;
    public String announcement;
    public String category;
    public String region;
    public String startTime;
    public String endTime;
    public String streamUrl;
    public long ownerId;
    public String nickname;
    public String username;
    public String ownerAvatar;
    public int maxMembers;
    public int memberCount;
    public int likeCount;
    public int status;
    public int onlineCount;
    public String label;
    public boolean hasStats;
    public RoomStats stats;
    public boolean chargeEnabled;
    public long elapsedSeconds;
    public long remainingSeconds;
    public long cost;

    public boolean isCharging() {
        return chargeEnabled && remainingSeconds > 0;
    }

    public void setStats(RoomStats stats) {
        this.stats = stats;
        this.hasStats = stats != null;
        if (stats != null) {
            onlineCount = stats.onlineCount;
            likeCount = (int) stats.likeCount;
        }
    }

    /** The heartbeat's fresh counts. */
    public void updateStats(RoomStats stats) {
        setStats(stats);
    }

    public static class RoomStats {
        public long roomId;
        public int onlineCount;
        public long likeCount;
        public int messageCount;
        public long updatedAt;
        public boolean active;
    }

    /** A member named in a room notice (the heartbeat's): who, and the amount in cents. */
    public static class RoomMember {
        public long userId;
        public int role;
        public String name;
        public long amount;
    }
}
