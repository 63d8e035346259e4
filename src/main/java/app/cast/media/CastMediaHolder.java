/*
 * Keeps the current cast session's RemoteMediaClient for subclasses: set on session start, null
 * for a null session or after onSessionEnded. The remote start and stop hooks do nothing unless
 * overridden.
 */
package app.cast.media;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public abstract class CastMediaHolder {

    private RemoteMediaClient mediaClient;

    protected RemoteMediaClient getMediaClient() {
        return this.mediaClient;
    }

    public void onSessionStarted(CastSession castSession) {
        this.mediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
    }

    public void onSessionEnded() {
        this.mediaClient = null;
    }

    public void onRemoteStarted() {
    }

    public void onRemoteStopped() {
    }
}
