// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.manager;

import android.text.TextUtils;

import com.xinbida.wukongim.entity.WKChannelMember;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The kept members of group channels. */
public class ChannelMembersManager {
    /** channel key -> member uid -> member */
    private final Map<String, Map<String, WKChannelMember>> members = new ConcurrentHashMap<>();

    public WKChannelMember getMember(String channelID, byte channelType, String uid) {
        if (channelID == null || uid == null) return null;
        Map<String, WKChannelMember> map = members.get(channelType + ":" + channelID);
        return map == null ? null : map.get(uid);
    }

    public int getMemberCount(String channelID, byte channelType) {
        if (channelID == null) return 0;
        Map<String, WKChannelMember> map = members.get(channelType + ":" + channelID);
        return map == null ? 0 : map.size();
    }

    /** Keeps members as the IM endpoint hands them over, replacing kept ones with the same uid. */
    public void save(List<WKChannelMember> list) {
        if (list == null) return;
        for (WKChannelMember member : list) {
            if (member == null || member.channelID == null || TextUtils.isEmpty(member.memberUID)) continue;
            members.computeIfAbsent(member.channelType + ":" + member.channelID, k -> new ConcurrentHashMap<>())
                    .put(member.memberUID, member);
        }
    }
}
