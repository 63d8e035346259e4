/*
 * Turns view clicks into remote media commands on the current cast session. Each bind method gives
 * the view a click listener built around this panel. The package-private handlers fetch the media
 * client when the click happens and do nothing when there is no client. The position tracker
 * follows the same client: it is set when a session starts and cleared when it ends. Seeks convert
 * the tracker's positions to stream positions by adding the tracker's stream offset.
 */
package app.cast.media;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

// A screen's cast controls: the bound views' clicks become calls on the session's remote media
// client, and the position tracker follows the same client.
public class CastControlPanel extends CastMediaHolder {

    /**
     * Created once per panel and kept across sessions; only its mediaClient changes.
     */
    private final CastPositionTracker positionTracker = CastPositionTracker.create();

    public CastPositionTracker getPositionTracker() {
        return positionTracker;
    }

    @Override
    public void onSessionStarted(CastSession castSession) {
        super.onSessionStarted(castSession);
        // Handed over only after super has handled the new session, so the tracker gets whatever
        // client getMediaClient returns at that point.
        positionTracker.mediaClient = getMediaClient();
    }

    @Override
    public void onSessionEnded() {
        super.onSessionEnded();
        // Cleared so the tracker stops reading a client that belongs to an ended session.
        positionTracker.mediaClient = null;
    }

    public void bindPlayPauseToggle(ImageView view) {
        view.setOnClickListener(new ImageClickListener(this));
    }

    public void bindMuteToggle(ImageView view) {
        view.setOnClickListener(new SecondaryImageClickListener(this));
    }

    public void bindPlay(View view) {
        view.setOnClickListener(new PlayClickListener(this));
    }

    public void bindStop(View view) {
        view.setOnClickListener(new StopClickListener(this));
    }

    public void bindSkipNext(View view) {
        view.setOnClickListener(new ForwardClickListener(this));
    }

    public void bindSkipPrevious(View view) {
        view.setOnClickListener(new RewindClickListener(this));
    }

    // offsetMs > 0 skips forward, < 0 back
    public void bindSeekBy(View view, long offsetMs) {
        view.setOnClickListener(new SeekClickListener(this, offsetMs));
    }

    // positionMs is measured from the start of the stream as the tracker shows it
    public void bindSeekTo(View view, long positionMs) {
        view.setOnClickListener(new TimedClickListener(this, positionMs));
    }

    void onImageClick(ImageView view) {
        RemoteMediaClient client = getMediaClient();
        if (client != null) {
            client.togglePlayback();
        }
    }

    void onSecondaryImageClick(ImageView view) {
        RemoteMediaClient client = getMediaClient();
        // Without a media status the current mute state is unknown, so the toggle does nothing
        // rather than guess.
        MediaStatus status = client == null ? null : client.getMediaStatus();
        if (status != null) {
            client.setStreamMute(!status.isMute());
        }
    }

    void onPlayClick(View view) {
        RemoteMediaClient client = getMediaClient();
        if (client != null) {
            client.play();
        }
    }

    void onStopClick(View view) {
        RemoteMediaClient client = getMediaClient();
        if (client != null) {
            client.stop();
        }
    }

    void onForwardClick(View view) {
        RemoteMediaClient client = getMediaClient();
        if (client != null) {
            // A null argument sends the queue command with no custom data; queuePrev below does
            // the same.
            client.queueNext(null);
        }
    }

    void onRewindClick(View view) {
        RemoteMediaClient client = getMediaClient();
        if (client != null) {
            client.queuePrev(null);
        }
    }

    void onSeekClick(View view, long offsetMs) {
        // The target is clamped into the tracker's live range. At position 50000 with offset
        // +30000 and a live maximum of 60000, the seek goes to 60000; a target below the minimum
        // stops at the minimum.
        long target = positionTracker.getPosition() + offsetMs;
        seekTo(Math.max(positionTracker.getLiveMin(), Math.min(target, positionTracker.getLiveMax())));
    }

    void onTimedClick(View view, long positionMs) {
        // Unlike onSeekClick, this position is not clamped; it is taken as a tracker position as
        // given.
        seekTo(positionMs);
    }

    private void seekTo(long trackerPosition) {
        RemoteMediaClient client = getMediaClient();
        // Without a client that has a media session, the seek is dropped.
        if (client == null || !client.hasMediaSession()) {
            return;
        }
        // Tracker positions are shifted by the stream offset before they are sent, so with an
        // offset of 5000 a tracker position of 10000 seeks the stream to 15000.
        client.seek(new MediaSeekOptions.Builder()
                .setPosition(trackerPosition + positionTracker.getStreamOffset())
                .build());
    }
}
