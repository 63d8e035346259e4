/*
 * Holds the signed-in user's invite and team profile, which can arrive in several field layouts.
 * Each display and stat accessor reads one field first and falls back to another, so callers get a
 * single value whichever layout filled the object. A nested Stats block, when present, replaces
 * the flat counters. A nested Superior block, when present with text, takes priority over the flat
 * superior fields. fromLegacyAgent builds an instance from a pair of JSON objects instead of
 * direct mapping.
 */
package com.chat.uikit.teaminvite.entity;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONObject;

public class TeamInviteMe {
    public String user_uid;
    public String code;
    public String invite_code;
    public String invite_url;
    public String code_status;
    public int code_status_int;
    public String share_url;
    public String identity;
    public int agent_status;
    public String agent_type;
    public String role;
    public String role_name;
    public String nickname;
    public String level_name;
    public String superior_agent_uid;
    public String uid;
    public String name;
    public int grade;
    public int level;
    public String superior_uid;
    public String superior_nickname;
    public String superior_name;
    public long direct_count;
    public long l2_count;
    public long l3_count;
    public long total_count;
    public long month_count;
    public long today_count;
    public Superior superior;
    public Stats stats;

    public String displayUid() {
        // An empty uid falls through to user_uid, and a null user_uid gives "", so the result is
        // never null; an empty user_uid is returned as is.
        return uid != null && !uid.isEmpty() ? uid : user_uid != null ? user_uid : "";
    }

    public String displayNickname() {
        return nickname != null && !nickname.isEmpty() ? nickname : name != null ? name : "";
    }

    public String displayInviteCode() {
        return invite_code != null && !invite_code.isEmpty() ? invite_code : code != null ? code : "";
    }

    public String displayInviteUrl() {
        return invite_url != null && !invite_url.isEmpty() ? invite_url : share_url != null ? share_url : "";
    }

    public int displayLevel() {
        // A level of 0 counts as unset, so grade is used instead; for example level 0 and grade 3
        // return 3, while level 2 and grade 3 return 2.
        return level != 0 ? level : grade;
    }

    public long statDirect() {
        // Once stats is non-null it wins even when its value is zero; for example stats.direct 0
        // and direct_count 5 give 0. The other stat accessors below follow the same rule.
        return stats != null ? stats.direct : direct_count;
    }

    public long statL2() {
        return stats != null ? stats.l2 : l2_count;
    }

    public long statL3() {
        return stats != null ? stats.l3 : l3_count;
    }

    public long statTotal() {
        return stats != null ? stats.total : total_count;
    }

    public long statMonth() {
        return stats != null ? stats.month : month_count;
    }

    public long statToday() {
        return stats != null ? stats.today : today_count;
    }

    /**
     * A non-empty code_status is trimmed and lowercased, then matched against four fixed
     * StringDecoder values. A null or empty status counts as enabled. code_status_int is not
     * consulted here.
     */
    public boolean isCodeEnabled() {
        if (code_status != null && !code_status.isEmpty()) {
            String s = code_status.trim().toLowerCase();
            return StringDecoder._se_v1("").intern().equals(s) || StringDecoder._se_v1("").intern().equals(s) || StringDecoder._se_v1("").intern().equals(s) || StringDecoder._se_v1("").intern().equals(s);
        }
        return true;
    }

    /**
     * Tries level_name, then role_name, then role, skipping each one that is empty or equals a
     * fixed sentinel. Only if identity is non-empty and matches neither of its two sentinels is a
     * name built from displayLevel. Otherwise a fixed default is returned.
     */
    public String displayLevelName() {
        if (level_name != null && !level_name.isEmpty() && !StringDecoder._se_v1("").intern().equals(level_name)) return level_name;
        if (role_name != null && !role_name.isEmpty() && !StringDecoder._se_v1("").intern().equals(role_name)) return role_name;
        if (role != null && !role.isEmpty() && !StringDecoder._se_v1("").intern().equals(role)) return role;
        if (identity != null && !identity.isEmpty() && !StringDecoder._se_v1("").intern().equals(identity) && !StringDecoder._se_v1("").intern().equals(identity)) {
            return gradeName(displayLevel());
        }
        return StringDecoder._se_v1("").intern();
    }

    public String displaySuperiorUid() {
        if (superior != null && superior.uid != null && !superior.uid.isEmpty()) return superior.uid;
        if (superior_uid != null && !superior_uid.isEmpty()) return superior_uid;
        return superior_agent_uid != null ? superior_agent_uid : "";
    }

    public String displaySuperiorNickname() {
        if (superior != null && superior.nickname != null && !superior.nickname.isEmpty()) return superior.nickname;
        if (superior_nickname != null && !superior_nickname.isEmpty()) return superior_nickname;
        return superior_name != null ? superior_name : "";
    }

    /**
     * Values of 0 or below, and 1, map to fixed strings. Grades 2 to 10 index the table and add a
     * suffix. Larger grades print the number with the suffix, so 12 becomes "12" plus the suffix.
     */
    private static String gradeName(int g) {
        if (g <= 0) return StringDecoder._se_v1("").intern();
        if (g == 1) return StringDecoder._se_v1("").intern();
        // Slots 0 and 1 hold "" only so that the array index equals the grade; those slots are
        // never read because of the checks above.
        String[] names = {"", "", StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
        return g <= 10 ? names[g] + StringDecoder._se_v1("").intern() : g + StringDecoder._se_v1("").intern();
    }

    /**
     * Optional counter block; when present, every stat accessor reads from it instead of the flat
     * *_count fields.
     */
    public static class Stats {
        public long direct;
        public long l2;
        public long l3;
        public long total;
        public long month;
        public long today;
    }

    public static class Superior {
        public String uid;
        public String nickname;
    }

    /**
     * Fields from agent are copied first; relation only supplies user_uid if agent left it null or
     * empty. code_status_int is set to 1 only when relation is present. If both arguments are
     * null, every field keeps its default. Because displayLevel prefers level, the level read from
     * relation overrides the agent's grade unless it is 0.
     */
    public static TeamInviteMe fromLegacyAgent(JSONObject agent, JSONObject relation) {
        TeamInviteMe m = new TeamInviteMe();
        // The same key is read from both objects, so it is fetched once.
        String sfUserUid = StringDecoder._se_v1("").intern();
        if (agent != null) {
            m.user_uid = agent.getString(sfUserUid);
            m.name = agent.getString(StringDecoder._se_v1("").intern());
            m.grade = agent.getIntValue(StringDecoder._se_v1("").intern());
            m.superior_agent_uid = agent.getString(StringDecoder._se_v1("").intern());
            m.direct_count = agent.getLongValue(StringDecoder._se_v1("").intern());
            m.total_count = agent.getLongValue(StringDecoder._se_v1("").intern());
        }
        if (relation != null) {
            if (m.user_uid == null || m.user_uid.isEmpty()) m.user_uid = relation.getString(sfUserUid);
            m.superior_uid = relation.getString(StringDecoder._se_v1("").intern());
            m.level = relation.getIntValue(StringDecoder._se_v1("").intern());
            m.invite_code = relation.getString(StringDecoder._se_v1("").intern());
            m.code_status_int = 1;
        }
        return m;
    }
}
