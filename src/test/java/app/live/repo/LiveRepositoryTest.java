/*
 * Drives the live-room repository against a local API server. The first pass runs with the
 * bootstrap's app key, channel id and device model in place, and the calls fail without reaching
 * the server. The second pass blanks those three values, and six calls arrive while the five that
 * take callbacks report failure. A second test feeds JSON objects keyed by the empty name to the
 * static parsers, checking how one value fills rooms, messages, stats and member roles.
 */
package app.live.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import app.bootstrap.AppBootstrap;
import app.live.entity.ChatMessage;
import app.live.entity.LiveRoom;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.UrlHelper;

import net.ApiCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRepositoryTest {
    private final ApiServer server = new ApiServer();
    /**
     * Both callback methods append here, and success appends the name plus " answered". A
     * containsAll on bare names therefore passes only if those calls failed.
     */
    private final List<String> failures = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
    }

    /**
     * Builds a callback of any result type that records the call under the given name.
     */
    private <T> ApiCallback<T> callback(String name) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                failures.add(name + " answered");
            }

            @Override
            public void onFailure(int status, String errJson) {
                failures.add(name);
            }
        };
    }

    /**
     * Polls up to 300 times at 10 ms, about three seconds, draining the main looper each round,
     * and returns once the list holds count entries. It does not fail on timeout, leaving the
     * assertions below to report a shortfall.
     */
    private void idleUntil(int count) throws InterruptedException {
        for (int i = 0; i < 300 && failures.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theRoomScreensCallsJoinPollHeartbeatLikeSendAndLeaveStopAtTheHiddenHeaders() throws Exception {
        LiveRepository live = LiveRepository.getInstance();
        // the shared client's hidden header names stop each call before it leaves
        live.fetchRoom(7, callback("room"));
        live.joinRoom(7, callback("join"));
        idleUntil(2);
        assertEquals(0, server.requestCount());
        assertTrue(failures.containsAll(List.of("room", "join")));

        // with no header value set they reach the server; the answers stop at the cache interceptor's hidden header
        String appKey = AppBootstrap.getInstance().appKey;
        String channel = AppBootstrap.getInstance().channelId;
        String model = Build.MODEL;
        // The originals are saved just above and restored in the finally block, so the blank
        // values never outlive this test.
        AppBootstrap.getInstance().appKey = "";
        AppBootstrap.getInstance().channelId = "";
        ShadowBuild.setModel("");
        try {
            failures.clear();
            live.joinRoom(7, callback("join"));
            live.fetchMessages(7, 0, callback("poll"));
            live.sendHeartbeat(7, callback("heartbeat"));
            live.likeRoom(7, callback("like"));
            live.sendMessage(7, "hello", callback("send"));
            // leaveRoom takes no callback, so it adds a request but no list entry: six requests
            // against five failures.
            live.leaveRoom(7);
            idleUntil(5);
            // A request can still be on its way after all callbacks have run, so this waits up to
            // another second for the sixth to arrive.
            for (int i = 0; i < 100 && server.requestCount() < 6; i++) {
                Thread.sleep(10);
            }
            assertEquals(6, server.requestCount());
            assertTrue(failures.containsAll(List.of("join", "poll", "heartbeat", "like", "send")));
            // Exactly five entries shows that no call reported twice and none succeeded.
            assertEquals(5, failures.size());
            // the message's hidden key leaves the text under the empty name
            assertEquals("hello", JSON.parseObject(server.document("/live/rooms/7/messages")).getString(""));
        } finally {
            AppBootstrap.getInstance().appKey = appKey;
            AppBootstrap.getInstance().channelId = channel;
            ShadowBuild.setModel(model);
        }
    }

    @Test
    public void oneRoomModelIsParsedWithTheHiddenKeys() {
        // every key is the same empty name: one value fills every field that can hold it
        LiveRoom room = LiveRepository.parseRoom(JSON.parseObject("{\"\":\"\"}"));
        // The one empty-string value fills the text fields, while the numeric id stays 0 and
        // hasStats stays false.
        assertEquals("", room.nickname);
        assertEquals("", room.streamUrl);
        assertEquals(0, room.id);
        assertFalse(room.hasStats);
        // A null object parses to a null room.
        assertNull(LiveRepository.parseRoom(null));

        ChatMessage message = LiveRepository.parseMessage(JSON.parseObject("{\"\":\"1\"}"));
        // The single value "1" is read as id 1, as content "1" and as pinned true, while banner
        // stays false.
        assertEquals(1, message.id);
        assertEquals("1", message.content);
        assertTrue(message.pinned);
        assertFalse(message.banner);

        // the stats and the member notice: a value of the wrong kind makes no stats
        assertNull(LiveRepository.parseStats(JSON.parseObject("{\"\":\"x\"}")));
        LiveRoom.RoomStats stats = LiveRepository.parseStats(JSON.parseObject("{\"\":3}"));
        assertEquals(3, stats.onlineCount);
        // updateStats copies the online count into the room and marks it as having stats.
        room.updateStats(stats);
        assertEquals(3, room.onlineCount);
        assertTrue(room.hasStats);
        // fluentPut stores the integer 3 directly under the empty key, and the member parser reads
        // it as the role.
        assertEquals(3, LiveRepository.parseMember(new JSONObject().fluentPut("", 3)).role);
    }
}
