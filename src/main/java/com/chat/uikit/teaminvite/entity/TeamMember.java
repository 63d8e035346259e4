/*
 * Describes one team member row. Each display accessor merges alternate field names, such as phone
 * or mobile, and nickname, name or uid, into a single non-null value. Level and active state are
 * turned into labels from fixed StringDecoder strings. A non-empty status text takes priority over
 * the numeric status_int.
 */
package com.chat.uikit.teaminvite.entity;

import apkmanager.stringen.v1.StringDecoder;

public class TeamMember {
    public String uid;
    public String phone;
    public String mobile;
    public String nickname;
    public String name;
    public String level_name;
    public int level;
    public long direct_count;
    public long direct_children;
    public long team_count;
    public long total_count;
    public String status;
    public int status_int;
    public String registered_at;
    public String invited_at;
    public String invite_time;
    public String created_at;
    public String invite_code;

    public String displayPhone() {
        return phone != null && !phone.isEmpty() ? phone : (mobile != null ? mobile : "");
    }

    public String displayRegisteredAt() {
        return registered_at != null && !registered_at.isEmpty() ? registered_at : (created_at != null ? created_at : "");
    }

    public String displayInvitedAt() {
        return invited_at != null && !invited_at.isEmpty() ? invited_at : (invite_time != null ? invite_time : "");
    }

    public String displayNickname() {
        if (nickname != null && !nickname.isEmpty()) return nickname;
        if (name != null && !name.isEmpty()) return name;
        return uid != null ? uid : "";
    }

    public long displayDirectCount() {
        // 优先用 direct_count，如果为0则用 direct_children
        if (direct_count != 0) {
            return direct_count;
        }
        // A negative direct_count is not zero, so it is returned unchanged.
        return direct_children;
    }

    /**
     * level_name wins when non-empty. Levels 1 to 3 map to fixed labels, and higher levels are
     * wrapped in a prefix and suffix, so 5 becomes prefix + "5" + suffix. Zero or negative levels
     * give "".
     */
    public String displayLevelName() {
        if (level_name != null && !level_name.isEmpty()) return level_name;
        switch (level) {
            case 1: return StringDecoder._se_v1("").intern();
            case 2: return StringDecoder._se_v1("").intern();
            case 3: return StringDecoder._se_v1("").intern();
            default: return level > 0 ? StringDecoder._se_v1("").intern() + level + StringDecoder._se_v1("").intern() : "";
        }
    }

    /**
     * The label depends only on isActive, so it follows the same status versus status_int
     * priority.
     */
    public String displayStatusName() {
        return isActive() ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
    }

    /**
     * A non-empty status is trimmed, lowercased and compared to four fixed values, and status_int
     * is then ignored even if it is non-zero. Only an empty or null status falls back to
     * status_int != 0.
     */
    public boolean isActive() {
        if (status != null && !status.isEmpty()) {
            String s = status.trim().toLowerCase();
            return StringDecoder._se_v1("").intern().equals(s) || StringDecoder._se_v1("").intern().equals(s)
                || StringDecoder._se_v1("").intern().equals(s) || StringDecoder._se_v1("").intern().equals(s);
        }
        return status_int != 0;
    }
}
