package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppNotificationsTest {

    // the tab, new-friend and chat notifications build their channels and intents, then look up the
    // notification service under a hidden (empty) name, which gives none: each stops there
    @Test
    public void appNotificationsStopAtTheHiddenServiceName() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationHelper helper = NotificationHelper.INSTANCE;
        assertThrows(NullPointerException.class, () -> helper.showTabNotification(app, 1, "t", "c"));
        assertThrows(NullPointerException.class, () -> helper.showNewFriendNotification(app, 2, "t", "c"));
        assertThrows(NullPointerException.class, () -> helper.showChatNotification(app, 3, "t", "c", "channel", (byte) 1));
    }

    // an empty key has its fixed id; other keys hash to a positive id
    @Test
    public void notificationIdsFromKeys() {
        NotificationHelper helper = NotificationHelper.INSTANCE;
        assertEquals(999_001, helper.hashNotificationId(""));
        assertEquals(1, helper.hashNotificationIdFallback(null));
        assertEquals("chat-1".hashCode() & 0x7FFFFFFF, helper.hashNotificationId("chat-1"));
        assertTrue(helper.hashNotificationIdFallback("chat-1") > 0);
    }
}
