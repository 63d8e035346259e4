package cast.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.MediaSeekOptions;

final class MediaSessionCallback extends MediaSessionCompat.b_2 {
    final MediaNotificationManager owner;

    MediaSessionCallback(MediaNotificationManager owner) {
        this.owner = owner;
    }

    private final void seekBy(long delta) {
        com.google.android.gms.cast.framework.media.e_2 remoteMediaClient = MediaNotificationManager.getRemoteMediaClient(owner);
        if (remoteMediaClient == null) {
            return;
        }
        seekTo(Math.min(remoteMediaClient.p(), Math.max(0L, remoteMediaClient.g() + delta)));
    }

    private final void seekTo(long position) {
        com.google.android.gms.cast.framework.media.e_2 remoteMediaClient = MediaNotificationManager.getRemoteMediaClient(owner);
        if (remoteMediaClient == null) {
            return;
        }
        MediaSeekOptions.a_2 builder = new MediaSeekOptions.a_2();
        builder.d(position);
        remoteMediaClient.Q(builder.a());
    }

    @Override
    public final void A() {
        MediaNotificationManager.getLogger().a(StringDecoder.xorDecode("").intern(), new Object[0]);
        MediaNotificationManager owner = this.owner;
        if (MediaNotificationManager.getRemoteMediaClient(owner) != null) {
            MediaNotificationManager.getRemoteMediaClient(owner).G(null);
        }
    }

    @Override
    public final void e(String action, Bundle bundle) {
        MediaNotificationManager.getLogger().a(StringDecoder.xorDecode("").intern(), action);
        long skipStepMs;
        int hashCode = action.hashCode();
        if (hashCode == -1699820260) {
            if (action.equals(StringDecoder.xorDecode("").intern())) {
                skipStepMs = MediaNotificationManager.getNotificationOptions(this.owner).getSkipStepMs();
                seekBy(-skipStepMs);
                return;
            }
        } else if (hashCode == -668151673) {
            if (action.equals(StringDecoder.xorDecode("").intern())) {
                MediaNotificationManager owner = this.owner;
                if (MediaNotificationManager.getSessionManager(owner) != null) {
                    MediaNotificationManager.getSessionManager(owner).b(true);
                }
                return;
            }
        } else if (hashCode == -124479363) {
            if (action.equals(StringDecoder.xorDecode("").intern())) {
                MediaNotificationManager owner2 = this.owner;
                if (MediaNotificationManager.getSessionManager(owner2) != null) {
                    MediaNotificationManager.getSessionManager(owner2).b(false);
                    return;
                }
                return;
            }
        } else if (hashCode == 1362116196) {
            if (action.equals(StringDecoder.xorDecode("").intern())) {
                skipStepMs = MediaNotificationManager.getNotificationOptions(this.owner).getSkipStepMs();
                seekBy(skipStepMs);
                return;
            }
        }
        // Unhandled actions are forwarded as a broadcast to the receiver component
        Intent intent = new Intent(action);
        intent.setComponent(MediaNotificationManager.getMediaIntentReceiverComponent(this.owner));
        MediaNotificationManager.getContext(this.owner).sendBroadcast(intent);
    }

    @Override
    public final boolean g(Intent intent) {
        MediaNotificationManager.getLogger().a(StringDecoder.xorDecode("").intern(), new Object[0]);
        KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(StringDecoder.xorDecode("").intern());
        if (keyEvent != null) {
            if (keyEvent.getKeyCode() == 127 || keyEvent.getKeyCode() == 126) {
                MediaNotificationManager owner = this.owner;
                if (MediaNotificationManager.getRemoteMediaClient(owner) != null) {
                    MediaNotificationManager.getRemoteMediaClient(owner).Y();
                }
            }
        }
        return true;
    }

    @Override
    public final void h() {
        MediaNotificationManager.getLogger().a(StringDecoder.xorDecode("").intern(), new Object[0]);
        MediaNotificationManager owner = this.owner;
        if (MediaNotificationManager.getRemoteMediaClient(owner) != null) {
            MediaNotificationManager.getRemoteMediaClient(owner).Y();
        }
    }

    @Override
    public final void i() {
        MediaNotificationManager.getLogger().a(StringDecoder.xorDecode("").intern(), new Object[0]);
        MediaNotificationManager owner = this.owner;
        if (MediaNotificationManager.getRemoteMediaClient(owner) != null) {
            MediaNotificationManager.getRemoteMediaClient(owner).Y();
        }
    }

    @Override
    public final void s(long position) {
        MediaNotificationManager.getLogger().a(StringDecoder.xorDecode("").intern(), position);
        seekTo(position);
    }

    @Override
    public final void z() {
        MediaNotificationManager.getLogger().a(StringDecoder.xorDecode("").intern(), new Object[0]);
        MediaNotificationManager owner = this.owner;
        if (MediaNotificationManager.getRemoteMediaClient(owner) != null) {
            MediaNotificationManager.getRemoteMediaClient(owner).F(null);
        }
    }
}
