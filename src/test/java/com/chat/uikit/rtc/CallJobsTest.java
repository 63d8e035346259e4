package com.chat.uikit.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import app.bootstrap.AppBootstrap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.UrlHelper;

import endpoint.EventBus;

import io.livekit.android.room.track.CameraPosition;
import io.livekit.android.room.track.LocalVideoTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private final ApiServer server = new ApiServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final RtcSignalManager calls = RtcSignalManager.getInstance();
    private String appKey;
    private String channel;
    private String model;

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
        if (appKey != null) {
            AppBootstrap.getInstance().appKey = appKey;
            AppBootstrap.getInstance().channelId = channel;
            ShadowBuild.setModel(model);
        }
    }

    // with no common header value set, requests reach the stand-in server (the shared client skips empty values)
    private void withoutHeaderValues() {
        appKey = AppBootstrap.getInstance().appKey;
        channel = AppBootstrap.getInstance().channelId;
        model = Build.MODEL;
        AppBootstrap.getInstance().appKey = "";
        AppBootstrap.getInstance().channelId = "";
        ShadowBuild.setModel("");
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theStartRegistersTheCallHandlersAndTheLastOneAnswersTheBus() throws Exception {
        // all the bus keys are the same hidden empty string: the group call request, registered last, answers;
        // its feature flag (a hidden module id) passes, the room request is sent and stops at the header names
        Object answer = EventBus.getInstance().invoke("", JSON.parseObject("{\"channel_id\":\"g1\"}"));
        assertEquals(true, answer);
        assertEquals("g1", GroupCallManager.getInstance().getRoom());
        idleUntil(() -> GroupCallManager.getInstance().getRoom() == null);
        assertNull(GroupCallManager.getInstance().getRoom());
        assertEquals(0, server.requestCount());
    }

    @Test
    public void aCallFromTheCallRecordBubbleRingsThenEndsAtTheRefusedInvite() throws Exception {
        // the call-record bubble's call-back target
        calls.startCall(app, "u2", 0);
        assertEquals(RtcSignalManager.State.DIALING, calls.getState());
        assertEquals("u2", calls.getPeerId());
        assertTrue(RtcCallStateHelper.isInCall());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(0, screen.getIntExtra("", -1));

        // a second call while this one rings is not started
        calls.startCall(app, "u9", 1);
        assertEquals("u2", calls.getPeerId());

        // the screen stops in onCreate: the full-screen status bar asks the ROM probe, whose shell command is hidden
        try {
            Robolectric.buildActivity(CallActivity.class, screen).setup();
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // the invite stops at the shared client's hidden header names: the call ends
        idleUntil(() -> calls.getState() == RtcSignalManager.State.IDLE);
        assertEquals(RtcSignalManager.State.IDLE, calls.getState());
        assertNull(calls.getPeerId());
        assertFalse(RtcCallStateHelper.isInCall());
        assertEquals(0, server.requestCount());
    }

    @Test
    public void anIncomingVideoCallPreviewsSwitchesCameraAndIsAcceptedUntilTheRefusedAnswer() throws Exception {
        calls.init(app);
        calls.onIncomingCall("u3", 1);
        assertEquals(RtcSignalManager.State.RINGING, calls.getState());
        Intent screen = shadowOf(app).getNextStartedActivity();
        // the screen's extras share one hidden key: the incoming type is the only one put
        assertEquals(1, screen.getIntExtra("", -1));

        calls.prepareIncomingCall();
        idleUntil(() -> calls.getLocalVideoTrack() != null);
        LocalVideoTrack preview = calls.getLocalVideoTrack();
        assertNotNull(preview);
        assertTrue(preview.getCapturing());
        calls.switchCamera();
        assertEquals(CameraPosition.BACK, preview.getPosition());

        withoutHeaderValues();
        calls.accept();
        assertEquals(RtcSignalManager.State.CONNECTING, calls.getState());
        // the answer reaches the server and stops at the cache interceptor's hidden header name
        idleUntil(() -> calls.getState() == RtcSignalManager.State.IDLE);
        assertEquals(1, server.requestCount());
        assertEquals("u3", JSON.parseObject(server.document("/rtc/accept")).getString(""));
        assertEquals(RtcSignalManager.State.IDLE, calls.getState());
        assertTrue(preview.getStopped());
    }

    @Test
    public void declineCancelAndHangUpEachSendTheirSignalAndEndTheCall() throws Exception {
        calls.init(app);
        withoutHeaderValues();
        calls.onIncomingCall("u4", 0);
        calls.cancel();
        assertEquals(RtcSignalManager.State.IDLE, calls.getState());
        idleUntil(() -> server.document("/rtc/reject") != null);
        assertEquals("u4", JSON.parseObject(server.document("/rtc/reject")).getString(""));

        calls.startCall(app, "u5", 0);
        calls.cancel();
        idleUntil(() -> server.document("/rtc/cancel") != null);
        assertEquals("u5", JSON.parseObject(server.document("/rtc/cancel")).getString(""));

        calls.onIncomingCall("u6", 0);
        calls.hangUp();
        assertFalse(RtcCallStateHelper.isInCall());
        idleUntil(() -> server.document("/rtc/hangup") != null);
        assertEquals("u6", JSON.parseObject(server.document("/rtc/hangup")).getString(""));
        // nothing is left to hang up
        calls.hangUp();
        assertNull(calls.getPeerId());
    }

    @Test
    public void aGroupCallRequestCreatesTheRoomAndStopsAtTheRefusedAnswer() throws Exception {
        withoutHeaderValues();
        GroupCallManager groups = GroupCallManager.getInstance();
        groups.init(app);
        JSONObject request = JSON.parseObject("{\"channel_id\":\"g2\",\"members\":[\"a\",\"b\"],\"max_number\":9}");
        assertEquals(true, groups.handleCallRequest(request));
        assertEquals("g2", groups.getRoom());
        // a second request while one is open is refused
        assertEquals(false, groups.handleCallRequest(request));
        idleUntil(() -> groups.getRoom() == null);
        assertNull(groups.getRoom());
        // the hidden keys leave one field in the body: the last written, the member limit
        Map<?, ?> sent = JSON.parseObject(server.document("/rtc/group/create"));
        assertEquals(9, sent.get(""));
        assertEquals(false, groups.handleCallRequest(List.of("not a request")));
    }
}
