package cast.notification;

import android.graphics.Bitmap;

// The loaded background artwork goes to the media session's second image.
final class SecondaryArtworkCallback implements ImageFetcher.Callback {
    private final MediaNotificationManager mediaManager;

    SecondaryArtworkCallback(MediaNotificationManager mediaManager) {
        this.mediaManager = mediaManager;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        MediaNotificationManager.setArtwork(mediaManager, bitmap, 3);
    }
}
