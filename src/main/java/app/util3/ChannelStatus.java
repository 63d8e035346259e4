/*
 * Answers yes/no questions about channels and channel members by reading the WKIM SDK's locally
 * held channel and member records. Each query fetches its record afresh on every call. A missing
 * record, a missing extra map, a value of an unexpected type, or any thrown exception makes the
 * query log and return false, so false can mean either "no" or "unknown".
 */
package app.util3;

import apkmanager.stringen.v1.H7d278fb7;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelMember;

/**
 * ChannelStatus - 频道状态工具类
 */
public class ChannelStatus {

    private static ChannelStatus instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances. The class holds no
     * other state.
     */
    public static synchronized ChannelStatus getInstance() {
        if (instance == null) instance = new ChannelStatus();
        return instance;
    }

    /**
     * 查询频道是否被禁音
     */
    public boolean isChannelMuted(final String channelID) {
        try {
            final WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelID, (byte) 1);
            if (null == channel) return false;
            if (null == channel.localExtra) return false;
            // Only an Integer equal to 1 counts as true here. A Long, Boolean or String stored
            // under the key yields false.
            Object obj = channel.localExtra.get(H7d278fb7._se_v1("").intern());
            if (obj instanceof Integer) return (int) obj == 1;
        }
        catch (Exception ex) {ex.printStackTrace();}
        return false;
    }

    /**
     * 查询频道是否被置顶
     */
    public boolean isChannelPinned(final String channelID) {
        try {
            final WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelID, (byte) 1);
            if (null == channel) return false;
            if (null == channel.localExtra) return false;
            // Same lookup pattern as isChannelMuted: channel type 1, then the value in localExtra
            // under a fixed key must be the Integer 1.
            Object obj = channel.localExtra.get(H7d278fb7._se_v1("").intern());
            if (obj instanceof Integer) return (int) obj == 1;
        }
        catch (Exception ex) {ex.printStackTrace();}
        return false;
    }

    /**
     * 查询用户在频道中的成员状态是否为 2
     */
    public boolean isChannelManager(final String channelID, final String uid) {
        try {
            // Looks the member up under channel type 2, unlike the channel queries here, which use
            // type 1. Only a member status of exactly 2 returns true.
            final WKChannelMember mmbr = WKIM.getInstance().getChannelMembersManager().getMember(channelID, (byte) 2, uid);
            if (null == mmbr) return false;
            return 2 == mmbr.status;
        }
        catch (Exception ex) {ex.printStackTrace();}
        return false;
    }

    /**
     * 查询频道是否被退订
     */
    public boolean isChannelUnfollowed(final String channelID) {
        try {
            final WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelID, (byte) 1);
            if (null == channel) return false;
            // A follow value of 0 reads as unfollowed. A channel that cannot be found reports
            // false.
            return channel.follow == 0;
        }
        catch (Exception ex) {ex.printStackTrace();}
        return false;
    }
}
