/*
 * Checks that ChannelStatus answers its mute, pin, unfollow and manager questions from channel and
 * member rows saved through the WKIM singleton's managers. Each assertion therefore depends on the
 * save just before it, and every call shares the same singletons.
 */
package app.util3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import apkmanager.stringen.v1.StringDecoder;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelStatusTest {

    @Test
    public void flagsAreReadFromTheKeptChannelAndMember() {
        ChannelStatus status = ChannelStatus.getInstance();
        // Before anything is saved, an unknown channel id reads as not muted.
        assertFalse(status.isChannelMuted("nobody"));
        WKChannel channel = new WKChannel("friend", (byte) 1);
        // A follow value of 0 is what lets isChannelUnfollowed answer true below.
        channel.follow = 0;
        channel.localExtra = new HashMap<>();
        // mute and pin are both kept under a hidden (empty) key, so one value answers both
        channel.localExtra.put(StringDecoder._se_v1(""), 1);
        WKIM.getInstance().getChannelManager().saveOrUpdateChannel(channel);
        assertTrue(status.isChannelMuted("friend"));
        assertTrue(status.isChannelPinned("friend"));
        assertTrue(status.isChannelUnfollowed("friend"));

        WKChannelMember member = new WKChannelMember();
        member.channelID = "group";
        member.channelType = 2;
        member.memberUID = "u1";
        // With status 2, u1 reads as a manager of group; u2 has no saved row, so it reads false.
        member.status = 2;
        WKIM.getInstance().getChannelMembersManager().save(List.of(member));
        assertTrue(status.isChannelManager("group", "u1"));
        assertFalse(status.isChannelManager("group", "u2"));
    }
}
