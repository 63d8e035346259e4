/*
 * Relays each overridden remote media client notice (status, metadata, queue, preload and ad
 * break) to the owner as a session-state refresh.
 */
package cast.notification;

final class MediaStatusListener extends com.google.android.gms.cast.framework.media.RemoteMediaClient.Callback {
    final MediaNotificationManager owner;

    MediaStatusListener(MediaNotificationManager owner, Object object) {
        this.owner = owner;
    }

    @Override
    public final void onAdBreakStatusUpdated() {
        // Every callback passes false, so all of these events take the same path in
        // updateSessionState.
        this.owner.updateSessionState(false);
    }

    @Override
    public final void onMetadataUpdated() {
        this.owner.updateSessionState(false);
    }

    @Override
    public final void onPreloadStatusUpdated() {
        this.owner.updateSessionState(false);
    }

    @Override
    public final void onQueueStatusUpdated() {
        this.owner.updateSessionState(false);
    }

    @Override
    public final void onStatusUpdated() {
        this.owner.updateSessionState(false);
    }
}
