/*
 * Drives CastControlPanel through a CastReceiverSession client connected by CastServiceStandIn's
 * session manager. This lets every bound-view click and every position reading be checked against
 * the client's state. setUp installs the manager with default CastOptions before each test, and
 * tearDown removes it. start loads a queue on the client, connects it to a device and passes the
 * session to the panel. The panel's CastPositionTracker then reports position, duration and range
 * from that client.
 */
package app.cast.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import cast.device.CastReceiverSession;
import cast.device.CastServiceStandIn;

import com.google.android.gms.cast.CastDevices;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CastControlPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh client with no queue or
     * player state.
     */
    private final CastReceiverSession client = new CastReceiverSession();
    private final CastControlPanel panel = new CastControlPanel();
    private CastServiceStandIn.StandInSessionManager sessions;

    @Before
    public void setUp() {
        sessions = CastServiceStandIn.install(app, new CastOptions.Builder().build());
    }

    @After
    public void tearDown() {
        // Uninstalling after each test keeps one test's session manager from reaching the next.
        CastServiceStandIn.uninstall();
    }

    private void start(MediaInfo... media) {
        MediaQueueItem[] items = new MediaQueueItem[media.length];
        for (int i = 0; i < media.length; i++) {
            items[i] = new MediaQueueItem.Builder(media[i]).build();
        }
        // The queue is loaded before connecting, so the session the panel receives already has
        // item 0 current, with repeat off.
        client.queueLoad(items, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
        CastSession session = sessions.connect(CastDevices.create("d", "Kitchen", "Speaker"), client);
        panel.onSessionStarted(session);
    }

    /**
     * An on-demand audio item of known length in milliseconds. For example, buffered("a", 125_000)
     * lasts 2:05.
     */
    private static MediaInfo buffered(String id, long duration) {
        return new MediaInfo.Builder(id).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("audio/mp3").setStreamDuration(duration).build();
    }

    // The control listeners: each bound view's click becomes a call on the session's client.
    @Test
    public void boundViewsDriveTheRemoteClient() {
        // Two items, of 120 s and 90 s, so skipping next and previous each have a neighbour to
        // move to.
        start(buffered("a", 120_000), buffered("b", 90_000));
        ImageView playPause = new ImageView(app);
        ImageView mute = new ImageView(app);
        View play = new View(app);
        View stop = new View(app);
        View next = new View(app);
        View previous = new View(app);
        View forward = new View(app);
        View back = new View(app);
        View chapter = new View(app);
        panel.bindPlayPauseToggle(playPause);
        panel.bindMuteToggle(mute);
        panel.bindPlay(play);
        panel.bindStop(stop);
        panel.bindSkipNext(next);
        panel.bindSkipPrevious(previous);
        // The same seekBy binding serves as both a forward and a back button, with steps of +30
        // 000 and −30 000.
        panel.bindSeekBy(forward, 30_000);
        panel.bindSeekBy(back, -30_000);
        panel.bindSeekTo(chapter, 100_000);

        // The first toggle click yields paused, so playback was already running after start; play
        // then resumes it.
        playPause.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, client.getPlayerState());
        play.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, client.getPlayerState());
        mute.performClick();
        assertTrue(client.getMediaStatus().isMute());

        // Worked seeks on item a (120 000 ms): 100 000 plus 30 000 ends at 120 000, the item's
        // end, not 130 000. Minus 30 000 gives 90 000, and three more steps give 60 000, 30 000
        // and 0.
        client.advance(100_000);
        forward.performClick();
        assertEquals(120_000, client.getApproximateStreamPosition());
        back.performClick();
        assertEquals(90_000, client.getApproximateStreamPosition());
        back.performClick();
        back.performClick();
        back.performClick();
        assertEquals(0, client.getApproximateStreamPosition());
        // seekTo is absolute: it lands at 100 000 whatever the position was before.
        chapter.performClick();
        assertEquals(100_000, client.getApproximateStreamPosition());

        // next makes b current and previous returns to a. stop leaves the player idle.
        next.performClick();
        assertEquals("b", client.getMediaInfo().getContentId());
        previous.performClick();
        assertEquals("a", client.getMediaInfo().getContentId());
        stop.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, client.getPlayerState());

        // Once the session has ended, the bound views no longer reach the client, so play leaves
        // it idle. The tracker also formats no time and returns null.
        panel.onSessionEnded();
        play.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, client.getPlayerState());
        assertNull(panel.getPositionTracker().formatTime(0));
    }

    // Position and duration of an on-demand item: clamped into the item, times from its start.
    @Test
    public void bufferedPositionAndDuration() {
        // A 125 000 ms item advanced by 65 000 ms: the position is 65 000, the range is 0 to 125
        // 000 with no offset, and 65 s formats as 01:05.
        start(buffered("a", 125_000));
        CastPositionTracker tracker = panel.getPositionTracker();
        client.advance(65_000);
        assertEquals(65_000, tracker.getPosition());
        assertEquals(125_000, tracker.getDuration());
        assertEquals(0, tracker.getLiveMin());
        assertEquals(125_000, tracker.getLiveMax());
        assertEquals(0, tracker.getStreamOffset());
        assertEquals("01:05", tracker.formatTime(65_000));
        // An on-demand item is never reported at a live edge, even in mid-play.
        assertFalse(tracker.isAtLiveEdge());
        // 65 000 plus 500 000 runs far past the end, so the reading stops at the 125 000 ms
        // duration.
        client.advance(500_000);
        assertEquals(125_000, tracker.getPosition());
    }

    // A live stream with a seekable window: the window's start is the offset, its length the
    // duration, and the last ten seconds count as the live edge. The metadata's section keys are
    // hidden, so the window alone gives the range.
    @Test
    public void liveRangeOffsetsAndEdge() {
        // Live stream of unknown duration; all range values come from the seekable window set
        // next.
        start(new MediaInfo.Builder("live").setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("video/mp4").setStreamDuration(MediaInfo.UNKNOWN_DURATION).build());
        // Window 100 000 to 160 000 and a seek to 150 000. This gives offset 100 000, duration 60
        // 000, and position 150 000 − 100 000 = 50 000, shown as 00:50 from the window's start.
        client.setLiveSeekableRange(new MediaLiveSeekableRange.Builder()
                .setStartTime(100_000).setEndTime(160_000).setIsMovingWindow(true).build());
        client.seek(150_000);
        CastPositionTracker tracker = panel.getPositionTracker();
        assertEquals(100_000, tracker.getStreamOffset());
        assertEquals(60_000, tracker.getDuration());
        assertEquals(0, tracker.getLiveMin());
        assertEquals(60_000, tracker.getLiveMax());
        assertEquals(50_000, tracker.getPosition());
        // At 50 000 the gap to the 60 000 end is exactly 10 000, and the edge check is false, so
        // the edge is strictly under ten seconds.
        assertFalse(tracker.isAtLiveEdge());
        assertEquals("00:50", tracker.formatTime(50_000));

        client.advance(5_000);
        // After 5 000 ms more the gap is 5 000, inside the edge.
        assertTrue(tracker.isAtLiveEdge());

        // a position before the window is held at its start
        client.seek(40_000);
        // 40 000 lies 60 000 before the window's start, so the position reads 0. With the position
        // there, isNearLiveEdge(140_000) is expected to be false.
        assertEquals(0, tracker.getPosition());
        assertFalse(tracker.isNearLiveEdge(140_000));
    }
}
