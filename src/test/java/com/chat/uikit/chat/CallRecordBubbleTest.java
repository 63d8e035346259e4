/*
 * Checks that a call record in a personal chat gets its own row type and that tapping its bubble
 * starts an outgoing call to the peer. The test stores a record message in the database, then
 * opens the chat screen on that channel. It lays out the list by hand so the first row is bound,
 * clicks the bubble, and reads the call manager's state. The call manager is a shared singleton,
 * so the test hangs up afterwards.
 */
package com.chat.uikit.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.UrlHelper;
import com.chat.uikit.R;
import com.chat.uikit.chat.msgmodel.WKCallRecordContent;
import com.chat.uikit.rtc.CallActivity;
import com.chat.uikit.rtc.RtcSignalManager;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CallRecordBubbleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiServer server = new ApiServer();
    /**
     * A singleton shared with the call screen. hangUp in stop() resets it, so a DIALING state
     * doesn't carry into other tests.
     */
    private final RtcSignalManager calls = RtcSignalManager.getInstance();

    @Before
    public void start() throws Exception {
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        calls.hangUp();
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
    }

    /** Opens the chat of a channel holding one video call record, and returns the record's row. */
    private View recordRow(String channel) {
        WKMsg msg = new WKMsg();
        msg.channelID = channel;
        msg.channelType = 1;
        msg.fromUID = "peer";
        // 21 is also the view type the row is expected to have below, so the message type selects
        // the row's layout.
        msg.type = 21;
        msg.baseContentMsgModel = new WKCallRecordContent("done", 1, 75);
        MsgDbManager.getInstance().insert(msg);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra(StringDecoder.xorDecode(""), channel)).setup().get();
        // The list is taken as the first child of the root view. A layout that wraps it in another
        // view would break this cast.
        RecyclerView list = (RecyclerView) ((ViewGroup) chat.getRootView()).getChildAt(0);
        // Robolectric does no layout pass by itself. Measuring and laying out at 1080 x 4000 px
        // makes the RecyclerView create and bind its first row; without it,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, list.getAdapter().getItemViewType(0));
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void tappingACallRecordInAPersonalChatCallsThePeerBack() {
        // A random peer id gives each run its own channel, so records stored by other tests don't
        // land at position 0.
        String peer = UUID.randomUUID().toString();
        // the channel type is read under the same hidden key as the id (so it is 1): the screen opens a
        // personal chat, and a group chat's call record cannot be shown
        View row = recordRow(peer);
        // the duration pattern is hidden, so the duration reads empty
        assertEquals(app.getString(R.string.call_record_ended_type_one, ""),
                ((TextView) row.findViewById(R.id.callRecordTsv)).getText().toString());

        // Drops the activities started while the chat was opening, so the next started activity is
        // the one launched by the click.
        shadowOf(app).clearNextStartedActivities();
        row.findViewById(R.id.msgBubbleLayout).performClick();
        assertEquals(RtcSignalManager.State.DIALING, calls.getState());
        assertEquals(peer, calls.getPeerId());
        // 1 is the media type expected for the call this record starts.
        assertEquals(1, calls.getMediaType());
        assertEquals(CallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
