/*
 * A single ImageFetcher callback with two targets, chosen by which constructor built it. With a
 * MediaNotificationManager, the bitmap goes to that manager's artwork slot 0. Otherwise it is
 * stored in the ArtworkData and handed to the CastNotificationManager, which is then asked to
 * update.
 */
package cast.notification;

import android.graphics.Bitmap;

// The loaded artwork goes to the media session's first image, or to the notification's large icon.
final class ArtworkCallback implements ImageFetcher.Callback {
    private final MediaNotificationManager mediaManager;
    private final CastNotificationManager notificationManager;
    private final ArtworkData artwork;

    ArtworkCallback(MediaNotificationManager mediaManager) {
        this.mediaManager = mediaManager;
        this.notificationManager = null;
        this.artwork = null;
    }

    ArtworkCallback(CastNotificationManager notificationManager, ArtworkData artwork) {
        this.mediaManager = null;
        this.notificationManager = notificationManager;
        this.artwork = artwork;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Only the first constructor sets mediaManager, so this test picks the branch. An instance
        // from the second constructor needs a non-null artwork, or the assignment below throws.
        if (mediaManager != null) {
            MediaNotificationManager.setArtwork(mediaManager, bitmap, 0);
            return;
        }
        artwork.bitmap = bitmap;
        // The artwork is set before requestUpdate so that the refresh shows the new bitmap.
        CastNotificationManager.setArtwork(notificationManager, artwork);
        CastNotificationManager.requestUpdate(notificationManager);
    }
}
