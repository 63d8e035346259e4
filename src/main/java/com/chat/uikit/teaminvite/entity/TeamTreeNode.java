/*
 * Recursive node of a team hierarchy: each node nests its children in the same type. The accessors
 * pick a display name and count with fallbacks, and report whether the node has any children.
 */
package com.chat.uikit.teaminvite.entity;

import java.util.List;

public class TeamTreeNode {
    public String uid;
    public String name;
    public String nickname;
    public long direct_count;
    public long total_count;
    public long team_count;
    public List<TeamTreeNode> children;
    /**
     * Being transient, this flag is excluded from serialization and stays local per instance.
     */
    public transient boolean expanded;

    public String displayNickname() {
        if (nickname != null && !nickname.isEmpty()) return nickname;
        if (name != null && !name.isEmpty()) return name;
        return uid != null ? uid : "";
    }

    public long displayTeamCount() {
        // A team_count of 0 means unset, so total_count is used; for example 0 and 7 return 7.
        return team_count != 0 ? team_count : total_count;
    }

    public boolean hasChildren() {
        // Both a null list and an empty list count as a leaf.
        return children != null && !children.isEmpty();
    }
}
