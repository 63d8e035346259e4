package notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import app.push.PushInfo;

import com.chat.base.config.UserConfig;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.entity.UserInfoSetting;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {

    @After
    public void signOut() {
        UserConfig.getInstance().setUserInfo(null);
        WKSharedPreferencesUtil.getInstance().remove("wk_uid");
    }

    private static PushInfo message(String account, String channelId) {
        PushInfo info = new PushInfo();
        info.account = account;
        info.token = channelId;
        info.type = 1;
        info.title = "hello";
        return info;
    }

    // the seen message ids are written joined by ',' and ':' but read back split on hidden
    // separators, so nothing is read back and a repeated message is not caught
    @Test
    public void deDuplicationReadsBackNothing() {
        assertFalse(RecentMessageFilter.isDuplicate("m-1"));
        assertFalse(RecentMessageFilter.isDuplicate("m-1"));
    }

    // do-not-disturb: the user's switch, the user's own messages, then the channel's mute
    @Test
    public void notificationsFollowTheUserSwitchAndChannelMute() {
        UserInfoEntity user = new UserInfoEntity();
        user.setting = new UserInfoSetting();
        user.setting.new_msg_notice = 0;
        UserConfig.getInstance().setUserInfo(user);
        assertFalse(NotificationDispatcher.shouldNotify(message("m-3", "group-1")));

        user.setting.new_msg_notice = 1;
        UserConfig.getInstance().setUserInfo(user);
        assertTrue(NotificationDispatcher.shouldNotify(message("m-3", "group-1")));
        WKSharedPreferencesUtil.getInstance().putString("wk_uid", "me");
        PushInfo own = message("m-5", "group-1");
        own.subtitle = "me";
        assertFalse(NotificationDispatcher.shouldNotify(own));
        WKChannel channel = new WKChannel("group-1", (byte) 1);
        channel.mute = 1;
        WKIM.getInstance().getChannelManager().saveOrUpdateChannel(channel);
        assertFalse(NotificationDispatcher.shouldNotify(message("m-3", "group-1")));
    }

    // the push info's default mode and the dispatcher's "dismiss" mode are the same hidden string,
    // so a pushed message is taken as a dismissal of its channel's notification: nothing is shown
    @Test
    public void aPushedMessageIsTakenAsADismissal() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationDispatcher.showNotification(app, message("m-4", "user-9"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }
}
