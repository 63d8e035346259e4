/*
 * An unchangeable snapshot of what the media notification shows: play state, stream type, title,
 * subtitle, session token and next/previous availability.
 */
package cast.notification;

import android.support.v4.media.session.MediaSessionCompat;

// What the media notification shows; a new notification is posted when one of these changes.
final class MediaState {
    final boolean isPlaying;
    final int streamType;
    final String title;
    final String subtitle;
    final MediaSessionCompat.Token sessionToken;
    final boolean hasNext;
    final boolean hasPrevious;

    /**
     * Every field is final and set only here, so a changed state means a new instance.
     */
    MediaState(boolean isPlaying, int streamType, String title, String subtitle,
               MediaSessionCompat.Token sessionToken, boolean hasNext, boolean hasPrevious) {
        this.isPlaying = isPlaying;
        this.streamType = streamType;
        this.title = title;
        this.subtitle = subtitle;
        this.sessionToken = sessionToken;
        this.hasNext = hasNext;
        this.hasPrevious = hasPrevious;
    }
}
