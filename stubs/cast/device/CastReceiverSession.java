// Stand-in for the cast device's media session, as the cast framework's RemoteMediaClient
// reports it (no device or Play services runs here): it keeps the loaded queue, the player
// state, position, volume and live seekable range, carries out the client's commands on them
// and tells the registered callbacks after each change. The device side (time passing, a live
// window moving) is driven through advance() and setLiveSeekableRange().
package cast.device;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.internal.zzar;
import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CastReceiverSession extends RemoteMediaClient {
    private static final long COMMANDS = MediaStatus.COMMAND_PAUSE | MediaStatus.COMMAND_SEEK
            | MediaStatus.COMMAND_SET_VOLUME | MediaStatus.COMMAND_TOGGLE_MUTE
            | MediaStatus.COMMAND_QUEUE_NEXT | MediaStatus.COMMAND_QUEUE_PREVIOUS;

    private final List<Callback> callbacks = new ArrayList<>();
    private final List<MediaQueueItem> queue = new ArrayList<>();
    private int currentIndex = -1;
    private int nextItemId = 1;
    private long mediaSessionId;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private int repeatMode = MediaStatus.REPEAT_MODE_REPEAT_OFF;
    private long position;
    private boolean muted;
    private MediaLiveSeekableRange liveSeekableRange;

    public CastReceiverSession() {
        super(new zzar(null));
    }

    // ---- device side

    /** Time passes on the device: a playing item moves on, up to its end. */
    public void advance(long millis) {
        if (playerState != MediaStatus.PLAYER_STATE_PLAYING) {
            return;
        }
        long duration = getStreamDuration();
        position = duration > 0 && !isLiveStream() ? Math.min(duration, position + millis) : position + millis;
        statusChanged();
    }

    /** The live stream's seekable window as the device reports it. */
    public void setLiveSeekableRange(MediaLiveSeekableRange range) {
        this.liveSeekableRange = range;
        statusChanged();
    }

    // ---- what the client reports

    @Override
    public MediaStatus getMediaStatus() {
        MediaQueueItem item = current();
        if (item == null) {
            return null;
        }
        // The volume is always 1.0 here, unlike the real status, which carries the receiver's
        // volume.
        return new MediaStatus.Builder()
                .setMediaSessionId(mediaSessionId)
                .setMediaInfo(item.getMedia())
                .setPlayerState(playerState)
                .setIdleReason(idleReason)
                .setStreamPosition(position)
                .setQueueItems(new ArrayList<>(queue))
                .setCurrentItemId(item.getItemId())
                .setQueueRepeatMode(repeatMode)
                .setIsMute(muted)
                .setStreamVolume(1.0)
                .setSupportedMediaCommands(COMMANDS)
                .setLiveSeekableRange(liveSeekableRange)
                .build();
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaQueueItem item = current();
        return item == null ? null : item.getMedia();
    }

    @Override
    public MediaQueueItem getCurrentItem() {
        return current();
    }

    @Override
    public MediaQueueItem getLoadingItem() {
        // Always null here; the real RemoteMediaClient returns the queue item that the receiver
        // reports as loading.
        return null;
    }

    @Override
    public MediaQueueItem getPreloadedItem() {
        return null;
    }

    @Override
    public boolean hasMediaSession() {
        return current() != null;
    }

    @Override
    public int getPlayerState() {
        return playerState;
    }

    @Override
    public int getIdleReason() {
        return idleReason;
    }

    @Override
    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return playerState == MediaStatus.PLAYER_STATE_PAUSED;
    }

    @Override
    public boolean isBuffering() {
        return playerState == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    @Override
    public boolean isLoadingNextItem() {
        return false;
    }

    @Override
    public boolean isPlayingAd() {
        // Always false here, while the real client reads ad-break playback from the receiver's
        // media status.
        return false;
    }

    @Override
    public boolean isLiveStream() {
        MediaInfo info = getMediaInfo();
        return info != null && info.getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
    }

    @Override
    public long getApproximateStreamPosition() {
        return position;
    }

    @Override
    public long getStreamDuration() {
        MediaInfo info = getMediaInfo();
        return info == null ? 0 : info.getStreamDuration();
    }

    @Override
    public long getApproximateLiveSeekableRangeStart() {
        return liveSeekableRange == null ? -1 : liveSeekableRange.getStartTime();
    }

    @Override
    public long getApproximateLiveSeekableRangeEnd() {
        return liveSeekableRange == null ? -1 : liveSeekableRange.getEndTime();
    }

    // The library's own queue cache registers while the client is built (before this class's
    // fields exist); it would ask the missing device channel for items, so it is not told.
    @Override
    public void registerCallback(Callback callback) {
        if (callbacks != null && callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(Callback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    // ---- commands

    @Override
    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo) {
        return queueLoad(new MediaQueueItem[]{new MediaQueueItem.Builder(mediaInfo).build()}, 0,
                MediaStatus.REPEAT_MODE_REPEAT_OFF, 0L, null);
    }

    @Override
    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex,
                                                       int repeatMode, JSONObject customData) {
        return queueLoad(items, startIndex, repeatMode, 0L, customData);
    }

    @Override
    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex,
                                                       int repeatMode, long playPosition,
                                                       JSONObject customData) {
        if (items == null || items.length == 0 || startIndex < 0 || startIndex >= items.length) {
            throw new IllegalArgumentException("no item at the start index");
        }
        queue.clear();
        for (MediaQueueItem item : items) {
            queue.add(new MediaQueueItem.Builder(item).setItemId(nextItemId++).build());
        }
        this.repeatMode = repeatMode;
        mediaSessionId++;
        startItem(startIndex, playPosition);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onQueueStatusUpdated();
        }
        // Null here, where the real client returns a PendingResult that completes when the
        // receiver answers; the change above is applied and reported before this returns.
        return null;
    }

    @Override
    public PendingResult<MediaChannelResult> play() {
        return play(null);
    }

    @Override
    public PendingResult<MediaChannelResult> play(JSONObject customData) {
        if (current() != null) {
            playerState = MediaStatus.PLAYER_STATE_PLAYING;
            statusChanged();
        }
        return null;
    }

    @Override
    public PendingResult<MediaChannelResult> pause() {
        return pause(null);
    }

    @Override
    public PendingResult<MediaChannelResult> pause(JSONObject customData) {
        if (current() != null && playerState != MediaStatus.PLAYER_STATE_IDLE) {
            playerState = MediaStatus.PLAYER_STATE_PAUSED;
            statusChanged();
        }
        return null;
    }

    @Override
    public void togglePlayback() {
        if (isPlaying() || isBuffering()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public PendingResult<MediaChannelResult> stop() {
        return stop(null);
    }

    @Override
    public PendingResult<MediaChannelResult> stop(JSONObject customData) {
        if (current() != null) {
            playerState = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_CANCELED;
            statusChanged();
        }
        return null;
    }

    @Override
    public PendingResult<MediaChannelResult> seek(long position) {
        return seek(new MediaSeekOptions.Builder().setPosition(position).build());
    }

    @Override
    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        if (current() != null) {
            long target = Math.max(0L, options.getPosition());
            long duration = getStreamDuration();
            if (!isLiveStream() && duration > 0) {
                target = Math.min(target, duration);
            }
            position = target;
            if (options.getResumeState() == RESUME_STATE_PLAY) {
                playerState = MediaStatus.PLAYER_STATE_PLAYING;
            } else if (options.getResumeState() == RESUME_STATE_PAUSE) {
                playerState = MediaStatus.PLAYER_STATE_PAUSED;
            }
            statusChanged();
        }
        return null;
    }

    @Override
    public PendingResult<MediaChannelResult> queueNext(JSONObject customData) {
        int next = currentIndex + 1;
        if (next >= queue.size() && repeatMode != MediaStatus.REPEAT_MODE_REPEAT_OFF && !queue.isEmpty()) {
            next = 0;
        }
        if (next < queue.size() && currentIndex >= 0) {
            startItem(next, 0L);
        }
        return null;
    }

    @Override
    public PendingResult<MediaChannelResult> queuePrev(JSONObject customData) {
        int previous = currentIndex - 1;
        if (previous < 0 && repeatMode != MediaStatus.REPEAT_MODE_REPEAT_OFF) {
            previous = queue.size() - 1;
        }
        if (previous >= 0 && currentIndex >= 0) {
            startItem(previous, 0L);
        }
        return null;
    }

    @Override
    public PendingResult<MediaChannelResult> setStreamMute(boolean muted) {
        return setStreamMute(muted, null);
    }

    @Override
    public PendingResult<MediaChannelResult> setStreamMute(boolean muted, JSONObject customData) {
        // Applied at once here; the real client sends the mute command to the receiver, and the
        // status change arrives later.
        this.muted = muted;
        statusChanged();
        return null;
    }

    private MediaQueueItem current() {
        // queue is null while the library's constructor asks for the status
        return queue != null && currentIndex >= 0 && currentIndex < queue.size() ? queue.get(currentIndex) : null;
    }

    private void startItem(int index, long startPosition) {
        currentIndex = index;
        position = startPosition;
        playerState = MediaStatus.PLAYER_STATE_PLAYING;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onMetadataUpdated();
        }
        statusChanged();
    }

    private void statusChanged() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }
}
