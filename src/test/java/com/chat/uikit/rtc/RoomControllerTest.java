/*
 * Robolectric tests drive the one-to-one and group room controllers through connecting, camera
 * control and disconnecting. Each listener callback is recorded as a short string in a shared
 * list, and the main looper is pumped until an expected entry or track state appears. In the
 * video-call test, prepareLocalPreview runs before connect so that the connected room publishes
 * that same preview track. The group test skips the preview and expects connect to open the camera
 * itself.
 */
package com.chat.uikit.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.livekit.android.room.track.CameraPosition;
import io.livekit.android.room.track.LocalVideoTrack;
import io.livekit.android.room.track.VideoTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RoomControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because callbacks may add entries while idleUntil reads the list from the test
     * thread.
     */
    private final List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());

    /**
     * Polls at most 300 times with a 10 ms sleep each, so it waits about 3 seconds. After each
     * sleep it drains the main looper so posted callbacks run. A timeout returns quietly, leaving
     * the assertion that follows to fail.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aVideoCallRoomPublishesThePreviewMutesSwitchesAndReleasesItsTracks() throws Exception {
        RtcRoomController controller = new RtcRoomController(app);
        // The listener is set before any preview or connect call, so no early callback is lost
        // from the event list.
        controller.setListener(new RtcRoomController.RtcRoomListener() {
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onDisconnected() { events.add("disconnected"); }
            @Override public void onError(Throwable error) { events.add("error"); }
            @Override public void onRemoteVideoTrack(VideoTrack track) { events.add("remote"); }
            @Override public void onRemoteVideoEnded() { events.add("ended"); }
            @Override public void onRemoteVideoUnsubscribed() { events.add("unsubscribed"); }
        });
        // The preview is created asynchronously, so the track is looked up only after idleUntil
        // sees it.
        controller.prepareLocalPreview();
        idleUntil(() -> controller.findLocalVideoTrack() != null);
        LocalVideoTrack preview = controller.findLocalVideoTrack();
        assertTrue(preview.getCapturing());

        controller.connect("ws://localhost:7880", "t1", true);
        idleUntil(() -> events.contains("connected"));
        // Exactly one event is expected: any error, remote-track or disconnect callback during
        // connect would make this list longer.
        assertEquals(List.of("connected"), events);
        // the preview itself is published as the camera, not a second track
        assertSame(preview, controller.findLocalVideoTrack());

        controller.switchCamera();
        // The switch takes effect at once on the same track object; no wait is needed.
        assertEquals(CameraPosition.BACK, preview.getPosition());
        controller.setCameraEnabled(false);
        // Disabling the camera stops capture asynchronously, so the test waits before asserting.
        idleUntil(() -> !preview.getCapturing());
        assertFalse(preview.getCapturing());

        controller.disconnect();
        // Disconnect stops the track and drops it synchronously; both checks run without pumping
        // the looper.
        assertTrue(preview.getStopped());
        assertNull(controller.findLocalVideoTrack());
    }

    @Test
    public void aGroupRoomConnectsAndStartsItsCamera() throws Exception {
        GroupRtcRoomController group = new GroupRtcRoomController(app);
        group.setListener(new GroupRtcRoomController.RoomListener() {
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onDisconnected() { events.add("disconnected"); }
            @Override public void onError(Throwable error) { events.add("error"); }
            @Override public void onTrackAdded(String identity, VideoTrack track) { events.add("added"); }
            @Override public void onTrackRemoved(String identity) { events.add("removed"); }
            @Override public void onParticipantJoined(String identity) { events.add("joined"); }
            @Override public void onParticipantLeft(String identity) { events.add("left"); }
        });
        group.connect("ws://localhost:7880", "t2", true);
        idleUntil(() -> events.contains("connected"));
        assertEquals(List.of("connected"), events);
        // with no preview, the camera is opened and published by the room
        LocalVideoTrack camera = group.findLocalVideoTrack();
        assertNotNull(camera);
        assertTrue(camera.getCapturing());
        group.disconnect();
        // Disconnecting stops the track that the room opened, just as it stops a supplied preview.
        assertTrue(camera.getStopped());
    }
}
