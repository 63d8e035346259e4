/*
 * Derives seek-bar values and time labels for a cast player from the RemoteMediaClient in
 * mediaClient, with positions in milliseconds. getStreamOffset sets the zero point, nonzero only
 * for live streams; getPosition, getDuration, getLiveMin and getLiveMax return int values relative
 * to it, and isAtLiveEdge adds it back to compare in absolute stream time. Each method that reads
 * mediaClient falls back to 0, 1, false or null when it is null or has no media session. Live
 * bounds prefer metadata times, then the seekable range, then the current position.
 */
package app.cast.media;

import android.text.format.DateUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.internal.Preconditions;

import java.text.DateFormat;
import java.util.Date;

public final class CastPositionTracker {

    /**
     * Read afresh by each call; nothing derived from it is cached, so it can be replaced between
     * calls.
     */
    RemoteMediaClient mediaClient;

    private CastPositionTracker() {
    }

    /**
     * mediaClient starts null, so every query returns its default until the field is assigned.
     */
    public static CastPositionTracker create() {
        return new CastPositionTracker();
    }

    private final MediaMetadata getMetadata() {
        if (mediaClient != null && mediaClient.hasMediaSession()) {
            RemoteMediaClient remoteMediaClient = mediaClient;
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null) {
                return mediaInfo.getMetadata();
            }
        }
        return null;
    }

    /**
     * Sub-second milliseconds are dropped by integer division. Example: 75000 gives
     * formatElapsedTime(75), "01:15"; -5000 formats 5 seconds and prepends a constant prefix.
     */
    private static final String formatDuration(long millis) {
        String formatted;
        if (millis >= 0L) {
            formatted = DateUtils.formatElapsedTime(millis / 1000L);
            return formatted;
        } else {
            millis = -millis / 1000L;
            formatted = String.valueOf(DateUtils.formatElapsedTime(millis));
            return StringDecoder._se_v1("").intern().concat(formatted);
        }
    }

    /**
     * Returns 0 while a non-live stream loads its next item. Otherwise it takes the approximate
     * position minus the offset, clamps it to [getLiveMin(), getLiveMax()] when zzw() holds, then
     * to [0, getDuration()]. Example: position 125000, offset 0 and duration 100000 yield 100000.
     * The cast to int keeps only the low 32 bits of the difference.
     */
    public final int getPosition() {
        int remainder = 0;
        if (this.mediaClient == null || !mediaClient.hasMediaSession()) {
            return 0;
        }

        RemoteMediaClient remoteMediaClient = this.mediaClient;
        if (remoteMediaClient.isLiveStream() || !remoteMediaClient.isLoadingNextItem()) {
            long position = remoteMediaClient.getApproximateStreamPosition();
            long proportion = position - this.getStreamOffset();
            remainder = (int) proportion;
            if (remoteMediaClient.zzw()) {
                remainder = Math.max(remainder, this.getLiveMin());
                remainder = Math.min(remainder, this.getLiveMax());
            }

            int duration = this.getDuration();
            remainder = Math.min(Math.max(remainder, 0), duration);
        }

        return remainder;
    }

    /**
     * length starts at 1, so a missing queue item or media info still gives a positive result.
     * Non-live media use the loading item's or current stream duration; live media use
     * getMetadataOffset, then the seekable end, then the current position. With no metadata or
     * range, offset and end are both the current position, so the result is 1. Example: seekable
     * range 540000 to 600000 gives 60000.
     */
    public final int getDuration() {
        long length = 1L;
        if (this.mediaClient != null && mediaClient.hasMediaSession()) {
            RemoteMediaClient remoteMediaClient = this.mediaClient;
            if (!remoteMediaClient.isLiveStream()) {
                if (remoteMediaClient.isLoadingNextItem()) {
                    MediaQueueItem item = remoteMediaClient.getLoadingItem();
                    if (item != null) {
                        MediaInfo mediaInfo = item.getMedia();
                        if (mediaInfo != null) {
                            length = Math.max(mediaInfo.getStreamDuration(), 1L);
                        }
                    }
                } else {
                    length = Math.max(remoteMediaClient.getStreamDuration(), 1L);
                }
            } else {
                Long liveSeekableEnd;
                Long metadataOffset = getMetadataOffset();
                if (metadataOffset != null) {
                    length = metadataOffset;
                } else if ((liveSeekableEnd = this.getLiveSeekableEnd()) != null) {
                    length = liveSeekableEnd;
                } else {
                    length = Math.max(remoteMediaClient.getApproximateStreamPosition(), 1L);
                }
            }
        }

        int difference = (int) (length - this.getStreamOffset());
        return Math.max(difference, 1);
    }

    /**
     * Live with zzw(): seekable end minus offset, clamped to [0, getDuration()]; live without
     * zzw() gives 0; non-live or no session falls back to getDuration(). getLiveSeekableEnd is
     * null without a media status or seekable range, and checkNotNull rejects that.
     */
    public final int getLiveMax() {
        if (this.mediaClient != null && mediaClient.hasMediaSession()) {

            RemoteMediaClient remoteMediaClient = this.mediaClient;
            if (remoteMediaClient.isLiveStream()) {
                remoteMediaClient = this.mediaClient;
                if (!remoteMediaClient.zzw()) {
                    return 0;
                } else {
                    Long liveSeekableEnd = getLiveSeekableEnd();
                    Preconditions.checkNotNull(liveSeekableEnd);
                    long streamEnd = liveSeekableEnd;
                    streamEnd -= this.getStreamOffset();
                    int max = this.getDuration();
                    int liveMax = (int) streamEnd;
                    liveMax = Math.max(liveMax, 0);
                    return Math.min(liveMax, max);
                }
            }
        }

        return this.getDuration();
    }

    /**
     * Counterpart of getLiveMax for the window start, otherwise 0; when the offset is itself the
     * seekable start, this is 0.
     */
    public final int getLiveMin() {
        if (this.mediaClient != null && mediaClient.hasMediaSession()) {
            if (this.mediaClient.isLiveStream() && this.mediaClient.zzw()) {
                Long liveSeekableStart = getLiveSeekableStart();
                Preconditions.checkNotNull(liveSeekableStart);
                long streamStart = liveSeekableStart;
                streamStart -= this.getStreamOffset();
                int max = this.getDuration();
                int liveMin = Math.max((int) streamStart, 0);
                return Math.min(liveMin, max);
            }
        }
        return 0;
    }

    /**
     * For live media, prefers the metadata start, then the seekable range start, then the current
     * position, so relative values count from the earliest known point.
     */
    public final long getStreamOffset() {
        if (this.mediaClient != null && mediaClient.hasMediaSession()) {
            RemoteMediaClient remoteMediaClient = this.mediaClient;
            if (remoteMediaClient.isLiveStream()) {

                Long startNumber = getMetadataStart();
                if (startNumber != null) return startNumber;

                startNumber = getLiveSeekableStart();
                if (startNumber != null) return startNumber;

                long currentPosition = remoteMediaClient.getApproximateStreamPosition();
                return currentPosition;
            }
        }
        return 0L;
    }

    /**
     * Null unless a live stream with zzw() true reports a status with a seekable range; the value
     * comes from the client's approximation rather than from the status.
     */
    final Long getLiveSeekableEnd() {
        if (this.mediaClient != null && mediaClient.hasMediaSession() && this.mediaClient.isLiveStream()) {
            if (this.mediaClient.zzw()) {
                RemoteMediaClient remoteMediaClient = this.mediaClient;
                MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                if (mediaStatus != null) {
                    if (mediaStatus.getLiveSeekableRange() != null) {
                        return remoteMediaClient.getApproximateLiveSeekableRangeEnd();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same conditions as getLiveSeekableEnd, returning the approximate range start instead.
     */
    final Long getLiveSeekableStart() {
        if (this.mediaClient != null && mediaClient.hasMediaSession() && this.mediaClient.isLiveStream()) {
            if (this.mediaClient.zzw()) {
                RemoteMediaClient remoteMediaClient = this.mediaClient;
                MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                if (mediaStatus != null) {
                    if (mediaStatus.getLiveSeekableRange() != null) {
                        return remoteMediaClient.getApproximateLiveSeekableRangeStart();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds the time stored under a metadata key to getMetadataStart, giving an end point for live
     * media; null if the key is absent or the start is null.
     */
    public final Long getMetadataOffset() {
        if (this.mediaClient != null && mediaClient.hasMediaSession()) {
            if (this.mediaClient.isLiveStream()) {
                MediaMetadata metadata = getMetadata();
                if (metadata != null) {
                    String key = StringDecoder._se_v1("").intern();
                    if (metadata.containsKey(key)) {
                        Long startTime = getMetadataStart();
                        if (startTime == null) {
                            return null;
                        } else {
                            long metadataTime = startTime;
                            metadataTime += metadata.getTimeMillis(key);
                            return metadataTime;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The time under the first key is returned only if that key exists and either the second key
     * exists or zzw() holds; since && binds tighter than ||, a missing first key always gives
     * null.
     */
    public final Long getMetadataStart() {
        if (this.mediaClient != null && mediaClient.hasMediaSession()) {
            if (this.mediaClient.isLiveStream()) {
                RemoteMediaClient remoteMediaClient = this.mediaClient;
                MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
                MediaMetadata metadata = getMetadata();
                if (mediaInfo != null && metadata != null) {
                    String key = StringDecoder._se_v1("").intern();
                    if (!metadata.containsKey(key) || !metadata.containsKey(StringDecoder._se_v1("").intern()) && !remoteMediaClient.zzw()) {
                        return null;
                    }

                    long metadataStart = metadata.getTimeMillis(key);
                    return metadataStart;
                }
            }
        }
        return null;
    }

    /**
     * -1 is treated as no absolute start and turned into null, so callers can test for presence.
     */
    final Long getStartAbsoluteTime() {
        if (this.mediaClient != null && mediaClient.hasMediaSession()) {
            if (this.mediaClient.isLiveStream()) {
                MediaInfo mediaInfo = this.mediaClient.getMediaInfo();
                if (mediaInfo != null && mediaInfo.getStartAbsoluteTime() != -1L) {
                    return mediaInfo.getStartAbsoluteTime();
                }
            }
        }
        return null;
    }

    /**
     * Live media with a known absolute start get start plus timeMillis as a locale time of day;
     * live media without a metadata start get timeMillis formatted unchanged; the rest get
     * timeMillis minus the offset. Example: non-live, offset 0, 90000 gives "01:30".
     */
    public final String formatTime(long timeMillis) {
        if (this.mediaClient != null && mediaClient.hasMediaSession()) {
            int flag = 1;
            if (this.mediaClient != null && mediaClient.hasMediaSession() && this.mediaClient.isLiveStream() && this.getStartAbsoluteTime() != null) {
                flag = 2;
            }

            boolean useAbsoluteTime = (flag - 1) != 0;
            if (useAbsoluteTime) {
                long absoluteTime = Preconditions.checkNotNull(getStartAbsoluteTime()) + timeMillis;
                return DateFormat.getTimeInstance().format(new Date(absoluteTime));
            }
            if (mediaClient.isLiveStream() && getMetadataStart() == null) {
                return formatDuration(timeMillis);
            }
            return formatDuration(timeMillis - this.getStreamOffset());

        } else {
            return null;
        }
    }

    /**
     * The offset is added back because isNearLiveEdge compares in absolute stream time.
     */
    public final boolean isAtLiveEdge() {
        int position = this.getPosition();
        long positionInStream = position + this.getStreamOffset();
        return this.isNearLiveEdge(positionInStream);
    }

    // True when the position is less than ten seconds before the end of the seekable range.
    public final boolean isNearLiveEdge(long positionInStream) {
        // Example: live max 60000 and offset 540000 put the edge at 600000, so position 595000 is
        // 5000 short and counts as near. Without zzw() the result is always false.
        if (this.mediaClient != null && mediaClient.hasMediaSession()) {
            if (!this.mediaClient.zzw()) {
                return false;
            }
            if (this.getLiveMax() + this.getStreamOffset() - positionInStream < 10000L) {
                return true;
            }
        }
        return false;
    }
}
