/*
 * Drives the chat activity under Robolectric to check two paths through one page, with a mock API
 * server running for the whole class. The first path presses and releases the record button and
 * checks the panel and the toast. The second sends a text through the page and checks both the
 * message store and the list adapter.
 */
package com.chat.uikit.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.R;
import com.chat.uikit.view.voice.RecordAudioView;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

import server.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChatPageTest {

    /**
     * As a class rule, the server starts once before the class's tests and stops after them all.
     */
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    // The chat screen is the page the hold-to-talk panel sends through. A recording held past the
    // shortest length stops at its file, which the host's recorder never writes; content the page
    // sends goes to the IM and shows in its list.
    @Test
    public void holdToTalkRunsThroughThePageAndSentContentShowsInTheList() {
        Application app = RuntimeEnvironment.getApplication();
        // A random channel keeps the store count at the end to this test's own message, whatever
        // other channels already hold.
        String channel = UUID.randomUUID().toString();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra(StringDecoder.xorDecode(""), channel)).setup().get();
        ViewGroup root = (ViewGroup) chat.getRootView();
        View panel = root.findViewById(R.id.recordNormalLayout);
        // The record button is found as the root's last child, so adding a view after it in the
        // layout breaks this cast.
        RecordAudioView button = (RecordAudioView) root.getChildAt(root.getChildCount() - 1);

        // The arguments are down time 0, event time 0, the action, x 10, y 10 and meta state 0;
        // the release reuses the same point.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Advances the paused main looper by 1500 ms so the hold counts as longer than the
        // shortest recording before the release arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(app.getString(R.string.voice_record_failed), ShadowToast.getTextOfLatestToast());
        // After the release, the panel's parent is hidden rather than the panel itself.
        assertEquals(View.GONE, ((View) panel.getParent()).getVisibility());

        WKTextContent text = new WKTextContent();
        text.content = "hello";
        chat.sendContent(text);
        // Channel type 1 is passed as a byte, matching the type under which the page stores this
        // chat's messages.
        assertEquals(1, MsgDbManager.getInstance().queryWithChannel(channel, (byte) 1).size());
        assertEquals(1, chat.getAdapter().getData().size());
    }
}
