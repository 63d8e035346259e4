/*
 * Runs a two-message batch through the dispatcher and checks where each one ends up. A service is
 * created first, then both messages are parsed from JSON and dispatched together. The test then
 * reads the newest stat event and the in-app manager's list.
 */
package com.tencent.android.tpush.service.dispatch;

import static org.junit.Assert.assertEquals;

import com.tencent.android.tpush.inappmessage.InAppMessageManager;
import com.tencent.android.tpush.service.PushService;
import com.tencent.android.tpush.service.protocol.PushMessage;
import com.tencent.android.tpush.stat.ServiceStat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    // a message naming no package and no target is dropped and reported (-103); an in-app
    // message (type 6) goes to the in-app manager
    @Test
    public void messagesAreRoutedByTypeAndTarget() throws Exception {
        Robolectric.buildService(PushService.class).create();
        PushMessage orphan = PushMessage.fromJson(new org.json.JSONObject("{\"msgId\":11,\"type\":1}"));
        PushMessage inApp = PushMessage.fromJson(new org.json.JSONObject(
                "{\"msgId\":12,\"type\":6,\"pkgName\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                        + "\",\"extraContent\":\"{}\"}"));
        ArrayList<PushMessage> batch = new ArrayList<>();
        batch.add(orphan);
        batch.add(inApp);
        // The in-app manager is shared across tests, so its starting size is taken here and only
        // growth past it is checked.
        int before = InAppMessageManager.getInstance(RuntimeEnvironment.getApplication()).getMessages().size();

        MessageDispatcher.getInstance().dispatchMessages(batch, 1L, null);

        // Checking only the last event means nothing may be recorded after the orphan's drop
        // report, even though the in-app message follows it in the batch.
        assertEquals("err:-103:0:", ServiceStat.getEvents().get(ServiceStat.getEvents().size() - 1));
        assertEquals(before + 1, InAppMessageManager.getInstance(RuntimeEnvironment.getApplication()).getMessages().size());
        // The added message lands at index before; for example, with two held already, it is at
        // index 2 of 3.
        assertEquals(12L, InAppMessageManager.getInstance(RuntimeEnvironment.getApplication()).getMessages().get(before).msgId);
    }
}
